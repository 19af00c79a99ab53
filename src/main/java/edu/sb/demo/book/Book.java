/*
 * Maps a book to its own table in the book schema, joined to the parent entity's table through the
 * bookIdentity key. It holds an optional author, a unique ISBN, a title, a year and a many-to-many
 * set of contributors. The contributors are stored in a separate association table with one row
 * per book and contributor pair.
 */
package edu.sb.demo.book;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.PrimaryKeyJoinColumn;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.persistence.annotations.CacheIndex;

@Entity
@Table(schema = "book", name = "Book", indexes = { @Index(columnList = "isbn", unique = true), @Index(columnList = "title") })
@PrimaryKeyJoinColumn(name = "bookIdentity")
public class Book extends AbstractEntity {
	// The author may be null. The authorReference column holds the person's key and can be changed
	// after insert.
	@ManyToOne
	@JoinColumn(nullable = true, updatable = true, name = "authorReference")
	private Person author;

	// Uniqueness is enforced both here and by the unique index declared on the table. The cache
	// index lets lookups by ISBN be answered from the entity cache, and is marked updateable
	// because the ISBN itself may change.
	@Column(nullable = false, updatable = true, length = 13, unique = true)
	@CacheIndex(updateable = true)
	private String isbn;

	@Column(nullable = false, updatable = true, length = 255)
	private String title;

	@Column(nullable = false, updatable = true)
	private short publishingYear;

	// Association rows are never rewritten, only added or removed, since both join columns are not
	// updatable. The unique constraint rejects a duplicate pair. The set starts empty, so a new
	// book never returns null here.
	@ManyToMany
	@JoinTable(
		schema = "book",
		name = "BookContributorAssociation",
		joinColumns = @JoinColumn(nullable = false, updatable = false, name = "bookReference"),
		inverseJoinColumns = @JoinColumn(nullable = false, updatable = false, name = "contributorReference"),
		uniqueConstraints = { @UniqueConstraint(columnNames = { "bookReference", "contributorReference" }) }
	)
	private Set<Person> contributors = new HashSet<>();
	
	
	public Person getAuthor() {
		return author;
	}

	public void setAuthor(Person author) {
		this.author = author;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public short getPublishingYear() {
		return publishingYear;
	}

	public void setPublishingYear(short publishingYear) {
		this.publishingYear = publishingYear;
	}


	// Returns the live set rather than a copy, so additions through it become association rows
	// when flushed.
	public Set<Person> getContributors() {
		return contributors;
	}

	protected void setContributors(Set<Person> contributors) {
		this.contributors = contributors;
	}

	@Override public String toString() {
		return String.format("identity=%d, isbn=%s, year=%d, title=%s", getIdentity(), getIsbn(), getPublishingYear(), getTitle());
	}
}
