/*
 * Runs BookSanityCheckApp.main over the local_database persistence unit and checks its printed
 * listing, the person it inserts, and that it fails when inserts are refused; a second test checks
 * that a duplicate ISBN is rejected at commit. Helpers build people and books with a random email
 * and ISBN, so repeated runs do not clash.
 */
package edu.sb.demo.book;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.Persistence;
import jakarta.persistence.RollbackException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Runs against the real MariaDB schema, which keeps its rows between runs, so every value that
 * must be unique is random.
 */
public class BookSanityCheckAppTest {
	private static final Random RANDOMIZER = new Random();


	@Test
	public void testMainListsModelAndInsertsPerson() {
		final Person author = newPerson();
		final String phone = "+49 " + RANDOMIZER.nextInt(1_000_000);
		author.getPhones().add(phone);
		final Person contributor = newPerson();
		final Book book = newBook();
		book.setAuthor(author);
		book.getContributors().add(contributor);
		try (
			final EntityManagerFactory entityManagerFactory = Persistence.createEntityManagerFactory("local_database");
			final EntityManager entityManager = entityManagerFactory.createEntityManager();
		) {
			entityManager.getTransaction().begin();
			entityManager.persist(author);
			entityManager.persist(contributor);
			// EclipseLink may otherwise insert the book before the people it names.
			entityManager.flush();
			entityManager.persist(book);
			entityManager.getTransaction().commit();
		}

		final PrintStream console = System.out;
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush with UTF-8 so everything main prints reaches the buffer; the finally block
		// restores the real console even when main throws.
		System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
		try {
			BookSanityCheckApp.main();
		} finally {
			System.setOut(console);
		}
		final String output = buffer.toString(StandardCharsets.UTF_8);
		// Limits the first checks to the text between the entities: and books: headings; if either
		// heading is absent, indexOf gives -1 and substring throws.
		final String entities = output.substring(output.indexOf("entities:"), output.indexOf("\nbooks:"));
		assertTrue(entities.contains(book + "\n") && entities.contains(author + "\n"));
		assertTrue(output.contains(book + "\n- author: " + author + "\n"));
		assertTrue(output.contains("- contributor: " + contributor + "\n"));
		// Expects the author line, then their book, then the phone set printed in brackets, e.g.
		// [+49 123456].
		assertTrue(output.contains(author + "\n- book: " + book + "\n[" + phone + "]\n"));

		// Captures the identity main prints for the person it adds, so that row can be reloaded by
		// key.
		final Matcher matcher = Pattern.compile("inserted new person (\\d+)").matcher(output);
		assertTrue(matcher.find());
		try (
			final EntityManagerFactory entityManagerFactory = Persistence.createEntityManagerFactory("local_database");
			final EntityManager entityManager = entityManagerFactory.createEntityManager();
		) {
			final Person inserted = entityManager.find(Person.class, Long.valueOf(matcher.group(1)));
			assertEquals("Eva Adams", inserted.getName().toString());

			// A refused insert must fail the program, not report a person.
			entityManager.getTransaction().begin();
			// The trigger makes every insert into Person fail, so main's own insert must throw.
			entityManager.createNativeQuery("CREATE TRIGGER refuse BEFORE INSERT ON Person FOR EACH ROW SIGNAL SQLSTATE '45000'").executeUpdate();
			try {
				assertThrows(RuntimeException.class, BookSanityCheckApp::main);
			} finally {
				// Dropped in finally so that a failed assertion does not leave inserts blocked for
				// later runs.
				entityManager.createNativeQuery("DROP TRIGGER refuse").executeUpdate();
				entityManager.getTransaction().commit();
			}
		}
	}


	@Test
	public void testDuplicateIsbnRefused() {
		final Book book = newBook();
		final Book twin = newBook();
		// Both books first get random ISBNs; copying one makes the pair clash, so the second
		// commit is expected to be refused.
		twin.setIsbn(book.getIsbn());
		try (
			final EntityManagerFactory entityManagerFactory = Persistence.createEntityManagerFactory("local_database");
			final EntityManager entityManager = entityManagerFactory.createEntityManager();
		) {
			entityManager.getTransaction().begin();
			entityManager.persist(book);
			entityManager.getTransaction().commit();

			entityManager.getTransaction().begin();
			entityManager.persist(twin);
			// The failure surfaces at commit, where the insert is flushed, and arrives wrapped as
			// a RollbackException.
			assertThrows(RollbackException.class, () -> entityManager.getTransaction().commit());
		}
	}


	private static Person newPerson() {
		final Person person = new Person();
		person.setEmail("test." + RANDOMIZER.nextLong() + "@example.org");
		person.setGender(Person.Gender.DIVERSE);
		person.getName().setGiven("Test");
		person.getName().setFamily("Person");
		return person;
	}

	private static Book newBook() {
		final Book book = new Book();
		// Adds a random value below 9000000000000 to 1000000000000, giving a 13-digit ISBN from
		// 1000000000000 to 9999999999999.
		book.setIsbn(Long.toString(1_000_000_000_000L + RANDOMIZER.nextLong(9_000_000_000_000L)));
		book.setTitle("Test Book");
		book.setPublishingYear((short) 2026);
		return book;
	}
}
