package com.obronex.medusa.core.statemachine.impl.fetchproductlist;

import com.obronex.medusa.core.statemachine.StateMachineData;

public class FetchProductListData extends StateMachineData {
}
