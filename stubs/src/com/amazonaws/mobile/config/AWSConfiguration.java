// Stand-in for the AWS Mobile configuration (com.amazonaws.mobile.config.AWSConfiguration).
// Not the library: reads no configuration file; it is only passed along.
package com.amazonaws.mobile.config;

import android.content.Context;

public class AWSConfiguration {

    public AWSConfiguration(Context context) {
    }
}
