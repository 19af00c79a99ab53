/*
 * Persists a person with a unique email, a gender, an embedded name, phone numbers held in their
 * own table keyed by personReference, and the books they authored. The name and both sets exist
 * from construction, and their getters return them directly, so callers fill them in place.
 */
package edu.sb.demo.book;

import jakarta.persistence.CollectionTable;
import jakarta.persistence.Column;
import jakarta.persistence.ElementCollection;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.PrimaryKeyJoinColumn;
import jakarta.persistence.Table;

import java.util.HashSet;
import java.util.Set;

/**
 * Joined subclass in schema "book"; its row shares the AbstractEntity key through column
 * personIdentity.
 */
@Entity
@Table(schema = "book", name = "Person")
@PrimaryKeyJoinColumn(name = "personIdentity")
public class Person extends AbstractEntity {
	static public enum Gender {
		FEMALE, MALE, DIVERSE
	}

	@Column(nullable = false, updatable = true, length = 128, unique = true)
	private String email;

	/**
	 * Stored as the constant's name, so reordering Gender leaves stored rows valid but renaming a
	 * constant does not.
	 */
	@Enumerated(EnumType.STRING)
	@Column(nullable = false, updatable = true)
	private Gender gender;

	@Embedded
	private Name name = new Name();

	/**
	 * Each number is one row of up to 16 characters; being a set, a number added twice is kept
	 * once.
	 */
	@ElementCollection
	@CollectionTable(schema = "book", name = "PhoneAssociation", joinColumns = @JoinColumn(nullable = false, updatable = false, name = "personReference"))
	@Column(nullable = false, updatable = false, length = 16, name = "phone")
	private Set<String> phones = new HashSet<>();

	// The inverse side of Book.author: the books this person wrote.
	@OneToMany(mappedBy = "author")
	private Set<Book> books = new HashSet<>();


	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public Name getName() {
		return name;
	}

	public Set<String> getPhones() {
		return phones;
	}

	public Set<Book> getBooks() {
		return books;
	}

	/**
	 * The test matches this exact text against the program's output, so changing the format breaks
	 * those checks.
	 */
	@Override public String toString() {
		return String.format("identity=%d, email=%s, gender=%s, name=%s", getIdentity(), getEmail(), getGender(), getName());
	}
}
