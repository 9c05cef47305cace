package com.obronex.standin;

import com.obronex.medusa.config.MedusaComponent;
import com.obronex.medusa.config.MedusaConfig;

/**
 * Registers the card reader stand-in's scanner with the SDK, before the device manager is made.
 */
public class CardReaderStandInComponent implements MedusaComponent {

	@Override
	public void init() {
		MedusaConfig.add(new CardReaderStandInScanner());
	}

	@Override
	public void instanceRequested() {
	}

	@Override
	public void postInit() {
	}
}
