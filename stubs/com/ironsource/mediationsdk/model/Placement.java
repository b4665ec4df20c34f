/* Stand-in for the IronSource SDK's reward placement (never handed out: no ad is shown). */
package com.ironsource.mediationsdk.model;

public class Placement {
}
