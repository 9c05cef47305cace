/*
 * Registers a single generic SystemUtils with MedusaConfig during init. It carries no DependsOn
 * annotation, and its postInit and instanceRequested hooks are empty.
 */
package com.obronex.medusa;

import com.obronex.medusa.config.MedusaComponent;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.platform.SystemUtils;

public class PlatformMedusaComponent implements MedusaComponent {

	@Override
	public void init() {
		MedusaConfig.add(new SystemUtils());
	}

	@Override
	public void postInit() {
		
	}

	@Override
	public void instanceRequested() {
		
	}
	
}
