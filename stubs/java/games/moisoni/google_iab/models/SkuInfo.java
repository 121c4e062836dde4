// Stand-in for the google_iab billing wrapper's product details (see BillingConnector).
package games.moisoni.google_iab.models;

public class SkuInfo {
}
