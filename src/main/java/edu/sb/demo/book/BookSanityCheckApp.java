/*
 * Opens the local_database persistence unit and prints every entity, then every book with its
 * author and contributors, then every person with their books and phones. It finally inserts one
 * new person in a single transaction. Try-with-resources closes the manager and factory even when
 * a query or the insert fails.
 */
package edu.sb.demo.book;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.Persistence;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

/**
 * A simple command line starter for testing the model.
 */
public class BookSanityCheckApp {
	/**
	 * Querying the base class is polymorphic and returns instances of every mapped subclass.
	 */
	private static final String QUERY_ENTITIES = "select e from AbstractEntity as e";
	private static final String QUERY_BOOKS = "select b from Book as b";
	private static final String QUERY_PEOPLE = "select p from Person as p";
	private static final Random RANDOMIZER = new SecureRandom();


	public static void main(final String... rawArguments) {
		try (
			final EntityManagerFactory entityManagerFactory = Persistence.createEntityManagerFactory("local_database");
			final EntityManager entityManager = entityManagerFactory.createEntityManager();
		) {

			// try: select e from AbstractEntity as e
			final List<AbstractEntity> entities = entityManager.createQuery(QUERY_ENTITIES, AbstractEntity.class).getResultList();
			System.out.println("\nentities:");
			for (final AbstractEntity entity : entities)
				System.out.println(entity);

			// try: select b from Book as b
			final List<Book> books = entityManager.createQuery(QUERY_BOOKS, Book.class).getResultList();
			System.out.println("\nbooks:");
			for (final Book book : books) {
				System.out.println(book);
				System.out.print("- author: ");
				// Prints "null" when a book has no author.
				System.out.println(book.getAuthor());
				for (final Person contributor : book.getContributors())
					System.out.println("- contributor: " + contributor.toString());
			}
				
			// try: select p from Person as p
			final List<Person> people = entityManager.createQuery(QUERY_PEOPLE, Person.class).getResultList();
			System.out.println("\npeople:");
			for (final Person person : people) {
				System.out.println(person);
				for (final Book book : person.getBooks()) {
					System.out.print("- book: ");
					System.out.println(book);
				}
				// The TreeSet sorts the phones for stable output, which requires the elements to
				// be mutually comparable.
				System.out.println(new TreeSet<>(person.getPhones()));
			}

			// The 16 random bytes are read with signum 1 as a non-negative 128-bit number. For
			// example, all bytes 0xFF give 2^128−1, so repeated runs are very unlikely to build
			// the same email.
			final byte[] bytes = new byte[16];
			RANDOMIZER.nextBytes(bytes);
			final BigInteger quasiID = new BigInteger(1, bytes);
			
			final Person person = new Person();	
			person.setEmail("eva.adams." + quasiID.toString() + "@google.com");
			person.setGender(Person.Gender.FEMALE);
			person.getName().setGiven("Eva");
			person.getName().setFamily("Adams");

			// atomic transaction
			try {
				entityManager.getTransaction().begin();
				entityManager.persist(person);
				entityManager.getTransaction().commit();
			} 
			catch (RuntimeException exception) {
				// Rolls back only if the transaction is still active, since a failed commit may
				// already have ended it. The exception is then rethrown so the failure still ends
				// the program.
				if (entityManager.getTransaction().isActive())
					entityManager.getTransaction().rollback();
				throw exception;
			}
			System.out.println("inserted new person " + person.getIdentity());
		}
	}
}
