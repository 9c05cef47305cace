package com.obronex.medusa.sdk;

import android.os.Handler;
import android.os.Looper;

import com.obronex.medusa.config.DependsOn;
import com.obronex.medusa.config.MedusaComponent;
import com.obronex.medusa.config.MedusaConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The manager behind {@link EzeApi}, created by name in {@link EzeApi.Manager#init(AppMode)}.
 * It loads the components listed for {@link MedusaComponent} (java.util.ServiceLoader), puts each
 * one's {@link DependsOn} components before it, and runs every init, then every postInit. Work
 * handed to execute runs on one worker thread, in order; callbacks run on the main looper.
 */
public class MedusaSDK extends EzeApi.Manager {

	private static final Logger LOGGER = LoggerFactory.getLogger(MedusaSDK.class);

	private AppMode appMode;
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final List<MedusaComponent> components = new ArrayList<MedusaComponent>();

	public MedusaSDK(AppMode appMode) throws ReflectiveOperationException {
		this.appMode = appMode;
		for (MedusaComponent component : ServiceLoader.load(MedusaComponent.class, MedusaSDK.class.getClassLoader())) {
			add(component.getClass());
		}
		for (MedusaComponent component : components) {
			component.init();
		}
		for (MedusaComponent component : components) {
			component.postInit();
		}
		LOGGER.info("components = " + components);
	}

	/**
	 * Adds the component after its dependencies; a component already added is skipped.
	 */
	private void add(Class<? extends MedusaComponent> type) throws ReflectiveOperationException {
		for (MedusaComponent component : components) {
			if (component.getClass() == type) {
				return;
			}
		}
		DependsOn dependsOn = type.getAnnotation(DependsOn.class);
		if (dependsOn != null) {
			for (Class<? extends MedusaComponent> dependency : dependsOn.value()) {
				add(dependency);
			}
		}
		components.add(type.getConstructor().newInstance());
	}

	@Override
	AppMode getAppMode() {
		return appMode;
	}

	@Override
	void setAppMode(AppMode appMode) {
		this.appMode = appMode;
	}

	@Override
	void execute(Runnable runnable) {
		worker.execute(runnable);
	}

	@Override
	void callback(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	@Override
	EzeApi getInstance(Object caller) {
		for (MedusaComponent component : components) {
			component.instanceRequested();
		}
		return MedusaConfig.resolve(EzeApiFactory.class).getEzeApi(caller);
	}

	@Override
	EzeDeviceManager getDeviceManager() {
		return MedusaConfig.resolve(EzeDeviceManager.class);
	}
}
