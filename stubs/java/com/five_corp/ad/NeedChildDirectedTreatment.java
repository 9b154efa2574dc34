// Stand-in for the FiveAd SDK (child-directed flag).
package com.five_corp.ad;

public enum NeedChildDirectedTreatment { UNSPECIFIED, FALSE, TRUE }
