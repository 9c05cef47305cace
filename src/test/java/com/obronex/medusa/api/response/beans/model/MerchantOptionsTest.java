package com.obronex.medusa.api.response.beans.model;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A terminal is found by its label in the regular terminal options when the Dukpt list is empty.
 */
public class MerchantOptionsTest {

    @Test
    public void findsLabelInTerminalOptionsWhenDukptListIsEmpty() {
        TerminalInfo terminal = new TerminalInfo();
        terminal.setLabels(new String[]{"BUS"});
        TerminalOption option = new TerminalOption();
        option.setTerminals(Collections.singletonList(terminal));
        MerchantOption merchantOption = new MerchantOption();
        merchantOption.setTerminalOptions(Collections.singletonList(option));
        merchantOption.setTerminalOptionsDukpt(new ArrayList<TerminalOption>());
        MerchantOptions merchantOptions = new MerchantOptions();
        merchantOptions.setMerchantOptions(Collections.singletonList(merchantOption));

        assertSame(terminal, merchantOptions.getTerminalByLabel("BUS"));
    }
}
