-- Tables of the scanner's database (MySQL dialect; runs on MariaDB).
-- Flags are 'Y' or 'N'.

CREATE TABLE avatars (
    avatar_name VARCHAR(64) NOT NULL PRIMARY KEY,
    valid CHAR(1) NOT NULL DEFAULT 'N',
    is_private CHAR(1) NOT NULL DEFAULT 'N',
    num_clubs INT NOT NULL DEFAULT 0,
    memtype_id INT NOT NULL DEFAULT 0,
    has_explorer CHAR(1) NOT NULL DEFAULT 'N',
    has_music CHAR(1) NOT NULL DEFAULT 'N',
    has_voice CHAR(1) NOT NULL DEFAULT 'N',
    country VARCHAR(64),
    xml_valid CHAR(1) NOT NULL DEFAULT 'N',
    xml_defer CHAR(1) NOT NULL DEFAULT 'N',
    xml MEDIUMTEXT
);

CREATE TABLE clubs (
    club_id BIGINT NOT NULL PRIMARY KEY,
    valid CHAR(1) NOT NULL DEFAULT 'N',
    is_private CHAR(1) NOT NULL DEFAULT 'N',
    name VARCHAR(255),
    deleted CHAR(1) NOT NULL DEFAULT 'N',
    num_members INT NOT NULL DEFAULT 0,
    xml_valid CHAR(1) NOT NULL DEFAULT 'N',
    xml MEDIUMTEXT
);

CREATE TABLE avsearches (
    prefix VARCHAR(64) NOT NULL PRIMARY KEY,
    valid CHAR(1) NOT NULL DEFAULT 'N',
    xml_valid CHAR(1) NOT NULL DEFAULT 'N',
    xml MEDIUMTEXT
);

CREATE TABLE memtypes (
    memtype_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    memtype_file VARCHAR(255) NOT NULL UNIQUE,
    refresh_prob DOUBLE NOT NULL DEFAULT 0.1
);
