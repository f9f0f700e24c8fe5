// Stand-in for the AdColony SDK.
package com.jirbo.adcolony;

public class AdColonyAd {
}
