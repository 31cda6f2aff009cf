// Stand-in for the host IDE's JCEF: there a message router subclass hands its config to the base constructor;
// jcef-api's CefMessageRouter keeps that constructor package-private, so this base class in its package passes it on.
package org.cef.browser;

public abstract class ConfigurableCefMessageRouter extends CefMessageRouter {
  protected ConfigurableCefMessageRouter(CefMessageRouterConfig config) {
    setMessageRouterConfig(config);
  }
}
