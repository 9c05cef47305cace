/*
 * Lifecycle contract for components: init, instance-requested and post-init hooks.
 */
package com.obronex.medusa.config;

public interface MedusaComponent {
    public abstract void init();

    public abstract void instanceRequested();

    public abstract void postInit();
}
