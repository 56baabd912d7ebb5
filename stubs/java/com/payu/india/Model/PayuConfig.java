// Stand-in for PayU's configuration (PayU is not served): holds the environment.
package com.payu.india.Model;

import java.io.Serializable;

public class PayuConfig implements Serializable {

    private int environment;

    public void setEnvironment(int environment) {
        this.environment = environment;
    }
}
