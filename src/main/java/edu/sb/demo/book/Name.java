/*
 * Maps a given and a family name to two required columns, givenName and familyName, each up to 31
 * characters; toString joins them with one space.
 */
package edu.sb.demo.book;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

/**
 * A person's given and family name, embedded in the person's row.
 */
@Embeddable
public class Name {
	@Column(nullable = false, updatable = true, length = 31, name = "givenName")
	private String given;

	@Column(nullable = false, updatable = true, length = 31, name = "familyName")
	private String family;


	public String getGiven() {
		return given;
	}

	public void setGiven(String given) {
		this.given = given;
	}

	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	/**
	 * A part that is still unset prints as null, e.g. "Eva null".
	 */
	@Override public String toString() {
		return getGiven() + " " + getFamily();
	}
}
