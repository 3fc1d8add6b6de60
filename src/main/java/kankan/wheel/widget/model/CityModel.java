/*
 * Holds a city name and its district list, set through the constructor or the setters; the list is
 * kept by reference, so districts added to it later show up here and in toString.
 */
package kankan.wheel.widget.model;

import java.util.List;

/**
 * 市级实体类
 */
public class CityModel {
	/** * 所属区县集合 */
	private List<DistrictModel> districtList;
	// 市级名称
	private String name;

	public CityModel() {
		super();
	}

	/**
	 * 
	 * 
	 * @param ct
	 *            市级名称
	 * @param dL
	 *            区县集合
	 */
	public CityModel(final String ct, final List<DistrictModel> dL) {
		super();
		this.name = ct;
		this.districtList = dL;
	}

	public List<DistrictModel> getDistrictList() {
		return districtList;
	}

	public String getName() {
		return name;
	}

	public void setDistrictList(final List<DistrictModel> districtList) {
		this.districtList = districtList;
	}

	public void setName(final String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "CityModel [name=" + name + ", districtList=" + districtList
				+ "]";
	}

}
