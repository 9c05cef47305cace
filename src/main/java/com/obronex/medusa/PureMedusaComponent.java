/*
 * Registers the default API factory and the session manager during init. The device manager is
 * registered only in postInit.
 */
package com.obronex.medusa;

import com.obronex.medusa.config.MedusaComponent;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.sdk.DefaultEzeApiFactory;
import com.obronex.medusa.sdk.DefaultEzeDeviceManager;
import com.obronex.medusa.session.SessionManager;

public class PureMedusaComponent implements MedusaComponent {

	@Override
	public void init() {
		MedusaConfig.add(new DefaultEzeApiFactory());
		// Registers the object returned by SessionManager.getInstance() rather than a newly built
		// one.
		MedusaConfig.add(SessionManager.getInstance());
	}
	
	@Override
	public void postInit() {
		// Registered in the postInit phase, after this component's own init registrations.
		MedusaConfig.add(new DefaultEzeDeviceManager());
	}

	@Override
	public void instanceRequested() {}

}
