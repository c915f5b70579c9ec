/*
 * Records one composition entry: an id, composition group id, product id, product reference id,
 * option link id, default quantity and sorting id. Public static keys prefixed PC and a table name
 * sit beside them. The fields are public, so callers may read or assign them directly, and the
 * getters and setters add no checks on top.
 */
package com.valvato.shakeys.model;

public class ProductComposition {
	
	public static String TABLE ="tblproductcompostion";
	public static String ID ="Id";
	public static String PCCGID ="CompositionGroupId";
	public static String PCPRODUCTID ="ProductId";
	public static String PCPRODUCTREFID ="ProductReferenceId";
	public static String PCPRODUCTOPTION ="ProductOptionLinkId";
	public static String PCDEFAULTQTY ="DefaultQuantity";
	public static String PCSORTINGID ="SortingId";
	
	public String Id;
	public String CompositionGroupId;
	public String ProductId;
	public String ProductReferenceId;
	public String ProductOptionLinkId;
	/**
	 * DefaultQuantity and SortingId are text, so ordering entries by SortingId compares Strings
	 * unless the caller parses them: "10" sorts before "9".
	 */
	public String DefaultQuantity;
	public String SortingId;
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getCompositionGroupId() {
		return CompositionGroupId;
	}
	public void setCompositionGroupId(String compositionGroupId) {
		CompositionGroupId = compositionGroupId;
	}
	public String getProductId() {
		return ProductId;
	}
	public void setProductId(String productId) {
		ProductId = productId;
	}
	public String getProductReferenceId() {
		return ProductReferenceId;
	}
	public void setProductReferenceId(String productReferenceId) {
		ProductReferenceId = productReferenceId;
	}
	public String getProductOptionLinkId() {
		return ProductOptionLinkId;
	}
	public void setProductOptionLinkId(String productOptionLinkId) {
		ProductOptionLinkId = productOptionLinkId;
	}
	public String getDefaultQuantity() {
		return DefaultQuantity;
	}
	public void setDefaultQuantity(String defaultQuantity) {
		DefaultQuantity = defaultQuantity;
	}
	public String getSortingId() {
		return SortingId;
	}
	public void setSortingId(String sortingId) {
		SortingId = sortingId;
	}
	
	

}
