package com.mivanor.wisepad.sdk.response;
