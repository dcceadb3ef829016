package com.tordatra.common;

/**
 * One product of a ProductList, with the fields as the JSON gives them.
 */
class Product {
    String price;
    String description;
    String productId;

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getProductId() {
        return productId;
    }
}
