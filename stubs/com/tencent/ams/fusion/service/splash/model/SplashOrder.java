// Stand-in for the splash-ad SDK's order model (SplashOrder): only named as a type by the preload and result internals; no member is called.
package com.tencent.ams.fusion.service.splash.model;

public class SplashOrder {
}
