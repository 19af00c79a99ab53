/**
 * Opens every package to reflection and exports the book package to other modules.
 */
open module edu.sb.demo.persistence {
	requires transitive java.sql;
	requires transitive java.logging;
	requires transitive jakarta.validation;
	requires transitive jakarta.persistence;
	requires transitive eclipselink;
	requires java.base;

	exports edu.sb.demo.book;
}
