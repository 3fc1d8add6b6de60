/*
 * Holds a district's name and zip code; XmlParserHandler fills both from the first two attributes
 * of a district element.
 */
package kankan.wheel.widget.model;

/**
 * 区县级实体类
 */
public class DistrictModel {

	/** * 区县级名称 */
	private String name;
	/** * 邮编 */
	private String zipcode;
	
	public DistrictModel() {
		super();
	}

	/**
	 * 
	 * 
	 * @param na
	 *            名称
	 * @param zi
	 *            邮编
	 */
	public DistrictModel(final String na, final String zi) {
		super();
		this.name = na;
		this.zipcode = zi;
	}

	public String getName() {
		return name;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setZipcode(final String zipcode) {
		this.zipcode = zipcode;
	}

	@Override
	public String toString() {
		return "DistrictModel [name=" + name + ", zipcode=" + zipcode + "]";
	}

}
