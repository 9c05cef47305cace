package com.obronex.medusa.sdk;

/**
 * Factory for obtaining an instance of {@link EzeApi}.
 */
public interface EzeApiFactory {

    /**
     * Public factory method to fetch an instance of EzeApi.
     *
     * @param caller - object requesting the instance; implementations may ignore it
     * @return
     */
    public EzeApi getEzeApi(Object caller);

}
