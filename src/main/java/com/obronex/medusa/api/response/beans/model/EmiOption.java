package com.obronex.medusa.api.response.beans.model;

public class EmiOption {
}
