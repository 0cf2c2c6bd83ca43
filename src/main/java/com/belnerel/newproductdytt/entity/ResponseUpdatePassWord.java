/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package com.belnerel.newproductdytt.entity;

public class ResponseUpdatePassWord {
}
