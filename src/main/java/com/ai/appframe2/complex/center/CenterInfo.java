package com.ai.appframe2.complex.center;

/**
 * The centre chosen by a type and a value; the value names the region.
 */
public class CenterInfo {
  private String region = null;

  public CenterInfo(String type, String value) {
    this.region = value;
  }

  public String getRegion() {
    return region;
  }
}
