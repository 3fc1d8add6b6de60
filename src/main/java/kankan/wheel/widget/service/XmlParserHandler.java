/*
 * Builds a province, city and district tree from SAX events. Each start tag replaces the current
 * model for its level, and each end tag adds that model to its parent's list or to dataList.
 * Element text is ignored, and dataList keeps growing if one handler parses several documents.
 */
package kankan.wheel.widget.service;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.model.CityModel;
import kankan.wheel.widget.model.DistrictModel;
import kankan.wheel.widget.model.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML文件Handler操作,将XML中的元素逐一检出，转换为集合存储。<BR>
 */
public class XmlParserHandler extends DefaultHandler {

	/* 存储所有地址的省市数据 */
	private List<ProvinceModel> dataList = new ArrayList<ProvinceModel>();
	/**
	 * These starting models have null child lists, so the input must nest district inside city
	 * inside province, or endElement fails on a null list.
	 */
	ProvinceModel province = new ProvinceModel();
	CityModel city = new CityModel();
	DistrictModel district = new DistrictModel();

	// 构造函数
	public XmlParserHandler() {
	}

	/** * 获取数据XML解析后的数据集合 */
	public List<ProvinceModel> getDataList() {
		return dataList;
	}

	@Override
	public void characters(final char[] ch, final int start, final int length) {
	}

	// 解析完每个标签将数据存放到 Model 中
	@Override
	public void endElement(final String uri, final String localName,
			final String qName) {
		if (qName.equals("district")) {
			city.getDistrictList().add(district);
		} else if (qName.equals("city")) {
			province.getCityList().add(city);
		} else if (qName.equals("province")) {
			dataList.add(province);
		}
	}

	@Override
	public void startDocument() {
	}

	/*
	 * 实现标签的判断和Model的初始化
	 */
	@Override
	public void startElement(final String uri, final String localName,
			final String qName, final Attributes attributes) {
		if (qName.equals("province")) {
			province = new ProvinceModel();
			// Attributes are read by position, not by name: index 0 is the name and, for district,
			// index 1 is the zip code, so attribute order in the XML matters.
			province.setName(attributes.getValue(0));
			province.setCityList(new ArrayList<CityModel>());
		} else if (qName.equals("city")) {
			city = new CityModel();
			city.setName(attributes.getValue(0));
			city.setDistrictList(new ArrayList<DistrictModel>());
		} else if (qName.equals("district")) {
			district = new DistrictModel();
			district.setName(attributes.getValue(0));
			district.setZipcode(attributes.getValue(1));
		}
	}
}
