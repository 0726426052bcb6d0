/*
 * Mutable holder of the latest location fix, filled field by field through the setters.
 */
package com.mellazo.oldtree.common.bean;

import java.io.Serializable;

/**
 * 最近一次定位结果（经纬度、精度、海拔）；新建时全为 0。
 */
public class Lbs implements Serializable {

	private static final long serialVersionUID = -6128398755030641770L;

	private double latitude;
	private double longitude;
	private float accuracy;
	private double altitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Accuracy and altitude have setters but no getters, so only latitude and longitude can be
	 * read back.
	 */
	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}
}
