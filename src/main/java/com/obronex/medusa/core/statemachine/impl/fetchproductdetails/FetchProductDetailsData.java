package com.obronex.medusa.core.statemachine.impl.fetchproductdetails;

import com.obronex.medusa.core.statemachine.StateMachineData;

public class FetchProductDetailsData extends StateMachineData {
}
