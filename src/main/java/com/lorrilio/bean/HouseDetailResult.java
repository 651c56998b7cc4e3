/*
 * Single-record counterpart of HouseDetail: info holds one Detail rather than a list.
 */
package com.lorrilio.bean;

public class HouseDetailResult {

	public HouseDetail.Detail info;
}
