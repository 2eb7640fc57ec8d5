#!/usr/bin/env bash
# Starts the two database servers that the tests and the example use, on this machine's loopback:
# MariaDB (installed from Debian's packages when it is missing) and the PostgreSQL server already here,
# each with the database `ibps` and the user `ibps` (password `ibps`). Safe to run again.
set -euo pipefail
export PATH="$PATH:/usr/sbin:/sbin"

if ! dpkg -s mariadb-server >/dev/null 2>&1; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
service mariadb start >/dev/null
mysql <<'SQL'
CREATE DATABASE IF NOT EXISTS ibps;
CREATE USER IF NOT EXISTS 'ibps'@'localhost' IDENTIFIED BY 'ibps';
GRANT ALL PRIVILEGES ON ibps.* TO 'ibps'@'localhost';
SQL

service postgresql start >/dev/null
until runuser -u postgres -- pg_isready -q; do sleep 1; done
runuser -u postgres -- psql -q -v ON_ERROR_STOP=1 <<'SQL'
SELECT 'CREATE ROLE ibps LOGIN PASSWORD ''ibps''' WHERE NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = 'ibps')\gexec
SELECT 'CREATE DATABASE ibps OWNER ibps' WHERE NOT EXISTS (SELECT 1 FROM pg_database WHERE datname = 'ibps')\gexec
SQL
echo "MariaDB and PostgreSQL are up, each with the database and user ibps."
