package com.obronex.medusa.core.statemachine.impl.printreceipt;

import com.obronex.medusa.core.statemachine.StateMachineData;
import com.obronex.medusa.sdk.EzeImage;

public class PrintReceiptData extends StateMachineData {

    private EzeImage image;
    private String text;

    public EzeImage getImage() {
        return image;
    }

    public void setImage(EzeImage image) {
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
