/*
 * Top of the province, city and district tree: a province name plus its city list, kept by
 * reference; toString nests the city and district text.
 */
package kankan.wheel.widget.model;

import java.util.List;

/**
 * 省级实体类
 */
public class ProvinceModel {
	/** * 省的name */
	private String name;
	/** * 省-市的集合 */
	private List<CityModel> cityList;

	public ProvinceModel() {
		super();
	}

	/**
	 * 
	 * @param ct
	 *            省级名称
	 * @param cL
	 *            省-市的集合
	 */
	public ProvinceModel(final String ct, final List<CityModel> cL) {
		super();
		this.name = ct;
		this.cityList = cL;
	}

	public List<CityModel> getCityList() {
		return cityList;
	}

	public String getName() {
		return name;
	}

	public void setCityList(final List<CityModel> cityList) {
		this.cityList = cityList;
	}

	public void setName(final String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "ProvinceModel [name=" + name + ", cityList=" + cityList + "]";
	}

}
