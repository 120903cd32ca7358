// Stand-in for the AWS Mobile Client's user state (com.amazonaws.mobile.client.UserState).
// Not the library: the states this stand-in reports.
package com.amazonaws.mobile.client;

public enum UserState {
    SIGNED_IN,
    SIGNED_OUT
}
