/*
 * Hive UDF that turns an IP address string into a list of country, most specific subdivision and
 * city names, looked up in two GeoLite2 .mmdb files under the working directory's db folder.
 * evaluate opens both readers on every call and closes them through try-with-resources; testFun
 * repeats the same steps as a static method so main can run them outside Hive.
 */
package test;

import com.maxmind.geoip2.DatabaseReader;
import com.maxmind.geoip2.model.CityResponse;
import com.maxmind.geoip2.model.CountryResponse;
import com.maxmind.geoip2.record.City;
import com.maxmind.geoip2.record.Country;
import com.maxmind.geoip2.record.Subdivision;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.hive.ql.exec.UDF;

// UDF读取目标文件
// 然后根据IP数据库解析，获得的值在hive中是string[] 数据字段的格式
public class IPparse extends UDF {
	
	/**
	 * Returns entries in the fixed order country, subdivision, city, with an empty string wherever
	 * a record is null; any exception is printed and the list built so far is returned, so it can
	 * hold fewer than three entries.
	 */
	public List<String> evaluate(String ip){
		List<String> parseObj = new ArrayList<String>();
		// 先获取解析库路径
		String relativePath = System.getProperty("user.dir")+"/db/";
		File countryDB = new File(relativePath+"GeoLite2-Country.mmdb");
		File cityDB = new File(relativePath+"GeoLite2-City.mmdb");

		// 打开文件, 导入.mmdb数据库
		try (DatabaseReader countryReader = new DatabaseReader.Builder(countryDB).build();
				DatabaseReader cityReader = new DatabaseReader.Builder(cityDB).build()){

			// getByName also accepts a host name and resolves it before the lookup.
			InetAddress ipAddress = InetAddress.getByName(ip);

			CountryResponse countryRes = countryReader.country(ipAddress);
			CityResponse cityRes = cityReader.city(ipAddress);

			Country country = countryRes.getCountry();
			if (country!=null){
				parseObj.add(country.getName()); // 国家
			}else{
				parseObj.add("");
			}
			// Takes the finest-grained subdivision the city database records for this address.
			Subdivision subdivision = cityRes.getMostSpecificSubdivision();
			if (subdivision!=null){
				parseObj.add(subdivision.getName()); // 省份
			}else{
				parseObj.add("");
			}
			City city = cityRes.getCity();
			if (city!=null){
				parseObj.add(city.getName());// 城市
			}else{
				parseObj.add("");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return parseObj;
	}
	
	/**
	 * Prints each field for a fixed sample address on its own line.
	 */
	public static void main (String[] args){
		// 自行测试的类
		List<String> testRes = testFun("128.101.101.101");
		for (String item: testRes) {
			System.out.println(item);
		}

	}
	public static List<String> testFun(String ip){
		// 先获取解析库路径
		List<String> parseObj = new ArrayList<String>();
		String relativePath = System.getProperty("user.dir")+"/db/";
		File countryDB = new File(relativePath+"GeoLite2-Country.mmdb");
		File cityDB = new File(relativePath+"GeoLite2-City.mmdb");

		// 打开文件, 导入.mmdb数据库
		try (DatabaseReader countryReader = new DatabaseReader.Builder(countryDB).build();
				DatabaseReader cityReader = new DatabaseReader.Builder(cityDB).build()){

			InetAddress ipAddress = InetAddress.getByName(ip);

			CountryResponse countryRes = countryReader.country(ipAddress);
			CityResponse cityRes = cityReader.city(ipAddress);

			Country country = countryRes.getCountry();
			if (country!=null){
				parseObj.add(country.getName()); // 国家
			}else{
				parseObj.add("");
			}
			Subdivision subdivision = cityRes.getMostSpecificSubdivision();
			if (subdivision!=null){
				parseObj.add(subdivision.getName()); // 省份
			}else{
				parseObj.add("");
			}
			City city = cityRes.getCity();
			if (city!=null){
				parseObj.add(city.getName());// 城市
			}else{
				parseObj.add("");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return parseObj;
	}

}
