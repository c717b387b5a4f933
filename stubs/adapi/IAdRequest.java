// Stand-in for the splash-ad SDK's ad-request contract (adapi.IAdRequest), which app.ad.result.AdRequest implements; no member is called.
package adapi;

public interface IAdRequest {
}
