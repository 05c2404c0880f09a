// Stand-in for ToBid (com.windmill.sdk.models) AdInfo: details of a shown ad. The stand-in SDK never
// shows one, so no instance is ever made.
package com.windmill.sdk.models;

public class AdInfo {

    private AdInfo() {
    }
}
