/*
 * Groups an integer id with three package-private string fields.
 */
package com.welrerio.newsnest;

public class SingleBeer {

		int id;
		String nombre;
		String provincia;
		String localidad;

}
