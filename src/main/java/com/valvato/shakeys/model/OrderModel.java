/*
 * Gathers everything about one order line as String fields, each with a getter and setter: product
 * identity, description, price, image path, size and crust, quantity, topping and half choices,
 * free-item values and counts, promo and composition markers, a total and a user id. Beside the
 * fields sit public static key strings plus a table name. No method converts, validates or relates
 * these values, so a count or price is only as numeric as the text a caller supplies, and any
 * field not set stays null.
 */
package com.valvato.shakeys.model;

public class OrderModel {
	/**
	 * Most key texts match their field's spelling. QUANTITY, ORDERID and the lower-case keys below
	 * are lower case because their fields are, and STORELIST maps to storesList.
	 */
	public static String TABLE = "tblorder";
    public static String QUANTITY = "quantity";
	public static String ORDERID = "orderid";
	/**
	 * PRODUCTSID through PRODUCTSIZE, together with TOPPINGS, STORELIST, ORDERSLIST and SIZE, have
	 * the same names and texts as in ProductModel, so both classes read and write those values
	 * under identical keys.
	 */
	public static String PRODUCTSID = "ProductsID";
	public static String PRODUCTTYPEID = "ProductTypeID";
	public static String PRODUCTSCATID = "ProductsCatId";
	public static String DESCRIPTION = "Description";
	public static String PRICE = "Price";
	public static String PRODNAME = "ProdName";
	public static String IMGPATH = "ImgPath";
	public static String CRUST = "Crust";
	public static String POSCODE = "POSCode";
	/**
	 * PRODUCTSIZE and SIZE are separate keys backed by separate fields; setting one leaves the
	 * other unchanged.
	 */
	public static String PRODUCTSIZE = "ProductSize";
    public static String FREEPIZZA = "freepizza";
    public static String FREEDRINK = "freedrink";
    public static String HALFFIRST = "halffirst";
    public static String HALFSECOND = "halfsecond";
    public static String FIRSTTOPPINGS = "firsttoppings";
    public static String SECONDTOPPINGS = "secondtoppings";
    public static String FREEPIZZACOUNT = "freepizzacount";
    public static String FREEDRINKCOUNT = "freedrinkcount";
    public static String TOPPINGS = "toppings";
    public static String STORELIST = "storesList";
    public static String ORDERSLIST = "ordersList";
    public static String ISCOMPOSITION = "iscomposition";
    public static String TOTALPRIZE = "totalprize";
    public static String USERID = "UserId";
    public static String SIZE = "Size";
    public static String PIZZAPOS = "pizzapos";
    public static String ISPROMOITEM = "ispromoitem";
	
	private String orderid;
	private String ProductsID;
	private String ProductTypeID;
	private String ProductsCatId;
	private String Description;
	private String Price;
	private String ProdName;
	private String ImgPath;
	private String Crust;
	private String POSCode;
	private String ProductSize;
	private String quantity;
	/**
	 * iscomposition and ispromoitem are Strings, not booleans, so any yes/no meaning depends on
	 * the text callers agree to store, and a null here is distinct from any stored value.
	 */
	private String iscomposition;
    private String Size;
    private String pizzapos;
    private String ispromoitem;
    private String freepizza;
	private String freedrink;
	/**
	 * The two halves and their toppings are four independent fields; this class does not check
	 * that a second half exists when a first is set.
	 */
	private String halffirst;
	private String halfsecond;
	private String firsttoppings;
	private String secondtoppings;
	/**
	 * The free-item counts are stored as text with no link to freepizza or freedrink. Updating one
	 * does not touch the other, and any increment needs the caller to parse the value and set it
	 * again.
	 */
	private String freepizzacount;
	private String freedrinkcount;
	/**
	 * totalprize is set independently of price and quantity; nothing here recomputes it when
	 * either changes.
	 */
	private String totalprize;
	private String toppings;
	/**
	 * storesList and ordersList are single Strings; this class neither splits nor joins them.
	 */
	private String storesList;
	private String ordersList;
	private String UserId;
	
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getProductsID() {
		return ProductsID;
	}
	public void setProductsID(String productsID) {
		ProductsID = productsID;
	}
	public String getProductTypeID() {
		return ProductTypeID;
	}
	public void setProductTypeID(String productTypeID) {
		ProductTypeID = productTypeID;
	}
	public String getProductsCatId() {
		return ProductsCatId;
	}
	public void setProductsCatId(String productsCatId) {
		ProductsCatId = productsCatId;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getProdName() {
		return ProdName;
	}
	public void setProdName(String prodName) {
		ProdName = prodName;
	}
	public String getImgPath() {
		return ImgPath;
	}
	public void setImgPath(String imgPath) {
		ImgPath = imgPath;
	}
	public String getSize() {
		return Size;
	}
	public void setSize(String size) {
		Size = size;
	}
	public String getCrust() {
		return Crust;
	}
	public void setCrust(String crust) {
		Crust = crust;
	}
	public String getPOSCode() {
		return POSCode;
	}
	public void setPOSCode(String posCode) {
		POSCode = posCode;
	}
	public String getProductSize() {
		return ProductSize;
	}
	public void setProductSize(String productSize) {
		ProductSize = productSize;
	}
	public String getToppings() {
		return toppings;
	}
	public void setToppings(String toppings) {
		this.toppings = toppings;
	}
	public String getOrdersList() {
		return ordersList;
	}
	public void setOrdersList(String ordersList) {
		this.ordersList = ordersList;
	}
	public String getStoresList() {
		return storesList;
	}
	public void setStoresList(String storesList) {
		this.storesList = storesList;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getTotalprize() {
		return totalprize;
	}
	public void setTotalprize(String totalprize) {
		this.totalprize = totalprize;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getFreepizza() {
		return freepizza;
	}
	public void setFreepizza(String freepizza) {
		this.freepizza = freepizza;
	}
	public String getFreedrink() {
		return freedrink;
	}
	public void setFreedrink(String freedrink) {
		this.freedrink = freedrink;
	}
	public String getHalffirst() {
		return halffirst;
	}
	public void setHalffirst(String halffirst) {
		this.halffirst = halffirst;
	}
	public String getHalfsecond() {
		return halfsecond;
	}
	public void setHalfsecond(String halfsecond) {
		this.halfsecond = halfsecond;
	}
	public String getFirsttoppings() {
		return firsttoppings;
	}
	public void setFirsttoppings(String firsttoppings) {
		this.firsttoppings = firsttoppings;
	}
	public String getSecondtoppings() {
		return secondtoppings;
	}
	public void setSecondtoppings(String secondtoppings) {
		this.secondtoppings = secondtoppings;
	}
	public String getFreepizzacount() {
		return freepizzacount;
	}
	public void setFreepizzacount(String freepizzacount) {
		this.freepizzacount = freepizzacount;
	}
	public String getFreedrinkcount() {
		return freedrinkcount;
	}
	public void setFreedrinkcount(String freedrinkcount) {
		this.freedrinkcount = freedrinkcount;
	}
	public String getIscomposition() {
		return iscomposition;
	}
	public void setIscomposition(String iscomposition) {
		this.iscomposition = iscomposition;
	}
	
	public String getPizzapos() {
		return pizzapos;
	}
	public void setPizzapos(String pizzapos) {
		this.pizzapos = pizzapos;
	}
	public String getIspromoitem() {
		return ispromoitem;
	}
	public void setIspromoitem(String ispromoitem) {
		this.ispromoitem = ispromoitem;
	}


	
	
	
}
