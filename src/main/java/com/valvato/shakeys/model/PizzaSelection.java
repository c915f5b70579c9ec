/*
 * Keeps three Strings (pizzaCount, pizzaQty and CGID), set together through the three-argument
 * constructor or one by one through setters. The no-argument constructor leaves all three null,
 * and the package-private fields are also reachable directly within this package.
 */
package com.valvato.shakeys.model;

public class PizzaSelection {

    String pizzaCount;
    String pizzaQty;String CGID;
    public PizzaSelection(){}
    public PizzaSelection(String pizzaCount,String pizzaQty,String CGID){
        this.pizzaCount = pizzaCount;
        this.pizzaQty = pizzaQty;
            this.CGID = CGID;
    }

    public String getPizzaCount() {
        return pizzaCount;
    }

    public void setPizzaCount(String pizzaCount) {
        this.pizzaCount = pizzaCount;
    }

    public String getPizzaQty() {
        return pizzaQty;
    }

    public void setPizzaQty(String pizzaQty) {
        this.pizzaQty = pizzaQty;
    }

    public String getCGID() {
        return CGID;
    }

    public void setCGID(String CGID) {
        this.CGID = CGID;
    }
}
