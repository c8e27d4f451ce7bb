// Stand-in for the AMap search SDK's GeocodeResult (address -> point). The app only reverse-geocodes, so this result
// is never produced; the class exists because OnGeocodeSearchListener.onGeocodeSearched names it.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
