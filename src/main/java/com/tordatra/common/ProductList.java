/*
 * Parses a JSON array of product objects with json-simple into Product objects and exposes price,
 * description and product id as lists in the array's order. Each entry needs "price",
 * "description" and "productid" keys: a missing key makes get return null, and toString then
 * throws a NullPointerException. Input that is not an array fails the cast with
 * ClassCastException, and malformed text throws ParseException.
 */
package com.tordatra.common;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class ProductList extends JSONParser {

	List<Product> products = new ArrayList<Product>();

	public ProductList(String jsonProducts) throws ParseException {
		// A null ContainerFactory makes json-simple build its default JSONArray and JSONObject
		// containers.
		JSONArray json = (JSONArray) new JSONParser().parse(jsonProducts,(ContainerFactory) null);
		for (int i = 0; i < json.size(); i++) {
			@SuppressWarnings("rawtypes")
			JSONObject jsonProduct = (JSONObject) json.get(i);

			Product product = new Product();
			// toString stores numbers as text, so a price of 1500 becomes "1500".
			product.price = jsonProduct.get("price").toString();
			product.description = jsonProduct.get("description").toString();
			product.productId = jsonProduct.get("productid").toString();

			products.add(product);
		}
	}

	// The getters build new lists with matching indexes: entry i of each list belongs to the same
	// product.
	public List<String> getPrices() {
		List<String> prices = new ArrayList<String>();
		for(int i=0; i < products.size(); i++) {
			prices.add(products.get(i).getPrice());
		}
		return prices;
	}

	public List<String> getProductIds() {
		List<String> prices = new ArrayList<String>();
		for(int i=0; i < products.size(); i++) {
			prices.add(products.get(i).getProductId());
		}
		return prices;
	}

	public List<String> getDescriptions() {
		List<String> descs = new ArrayList<String>();

		for(int i=0; i < products.size(); i++) {
			descs.add(products.get(i).getDescription());
		}
		return descs;
	}

	// Returns true whenever the key exists, even if its value is null.
	Boolean hasKey(JSONObject args, String key) {

		if (args.containsKey(key)) {
			return true;
		} else {
			return false;
		}
	}
}
