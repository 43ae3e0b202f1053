// Stand-in for the IronSource mediation SDK's placement, which is not served: IronsourceAdapter
// only receives it with a reward and calls none of its members.
package com.ironsource.mediationsdk.model;

public class Placement {
}
