/*
 * During init, registers four Android-specific helpers with MedusaConfig. The DependsOn annotation
 * ties this component to PureMedusaComponent. The other two lifecycle hooks do nothing.
 */
package com.obronex.medusa;

import com.obronex.medusa.config.DependsOn;
import com.obronex.medusa.config.MedusaComponent;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.platform.android.AndroidEzeApiFactory;
import com.obronex.medusa.platform.android.AndroidStorage;
import com.obronex.medusa.platform.android.AndroidSystemUtils;
import com.obronex.medusa.platform.android.GeoUtils;

@DependsOn(PureMedusaComponent.class)
public class PlatformAndroidMedusaComponent implements MedusaComponent {

	@Override
	public void init() {
		MedusaConfig.add(new AndroidSystemUtils());
		MedusaConfig.add(new AndroidEzeApiFactory());
		MedusaConfig.add(new GeoUtils());
		MedusaConfig.add(new AndroidStorage());
	}
	
	/**
	 * Both postInit and instanceRequested are empty, so everything this component provides is
	 * registered in init.
	 */
	@Override
	public void postInit() {}

	@Override
	public void instanceRequested() {}

}
