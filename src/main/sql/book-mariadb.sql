-- MariaDB schema of the persistence unit local_database; loading it again keeps the stored rows.
CREATE DATABASE IF NOT EXISTS book;
USE book;

CREATE TABLE IF NOT EXISTS AbstractEntity (
	identity BIGINT NOT NULL AUTO_INCREMENT,
	discriminator VARCHAR(31) NOT NULL,
	PRIMARY KEY (identity)
);

CREATE TABLE IF NOT EXISTS Person (
	personIdentity BIGINT NOT NULL,
	email VARCHAR(128) NOT NULL,
	gender VARCHAR(7) NOT NULL,
	givenName VARCHAR(31) NOT NULL,
	familyName VARCHAR(31) NOT NULL,
	PRIMARY KEY (personIdentity),
	UNIQUE KEY (email),
	FOREIGN KEY (personIdentity) REFERENCES AbstractEntity (identity)
);

CREATE TABLE IF NOT EXISTS PhoneAssociation (
	personReference BIGINT NOT NULL,
	phone VARCHAR(16) NOT NULL,
	PRIMARY KEY (personReference, phone),
	FOREIGN KEY (personReference) REFERENCES Person (personIdentity)
);

CREATE TABLE IF NOT EXISTS Book (
	bookIdentity BIGINT NOT NULL,
	authorReference BIGINT NULL,
	isbn VARCHAR(13) NOT NULL,
	title VARCHAR(255) NOT NULL,
	publishingYear SMALLINT NOT NULL,
	PRIMARY KEY (bookIdentity),
	UNIQUE KEY (isbn),
	KEY (title),
	FOREIGN KEY (bookIdentity) REFERENCES AbstractEntity (identity),
	FOREIGN KEY (authorReference) REFERENCES Person (personIdentity)
);

CREATE TABLE IF NOT EXISTS BookContributorAssociation (
	bookReference BIGINT NOT NULL,
	contributorReference BIGINT NOT NULL,
	PRIMARY KEY (bookReference, contributorReference),
	FOREIGN KEY (bookReference) REFERENCES Book (bookIdentity),
	FOREIGN KEY (contributorReference) REFERENCES Person (personIdentity)
);
