#!/usr/bin/env bash
# Installs (when missing) and starts MariaDB and Redis on localhost from Debian's packages,
# creates the portal database and user, and loads the schema and seed rows (idempotent).
set -euo pipefail
cd "$(dirname "$0")/.."
need=()
command -v mariadbd >/dev/null 2>&1 || command -v mysqld >/dev/null 2>&1 || need+=(mariadb-server)
command -v redis-server >/dev/null 2>&1 || need+=(redis-server)
fc-list 2>/dev/null | grep -q . || need+=(fontconfig fonts-dejavu-core)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${need[@]}"
fi
mysqladmin ping >/dev/null 2>&1 || service mariadb start
redis-cli ping >/dev/null 2>&1 || redis-server --daemonize yes --save ""
for i in $(seq 1 30); do mysqladmin ping >/dev/null 2>&1 && redis-cli ping >/dev/null 2>&1 && break; sleep 1; done
mysql -uroot -e "CREATE DATABASE IF NOT EXISTS portal DEFAULT CHARACTER SET utf8mb4;
  CREATE USER IF NOT EXISTS 'portal'@'localhost' IDENTIFIED BY 'portal';
  GRANT ALL PRIVILEGES ON portal.* TO 'portal'@'localhost'; FLUSH PRIVILEGES;"
mysql -uroot --default-character-set=utf8mb4 portal < src/main/resources/db/schema.sql
mysql -uroot --default-character-set=utf8mb4 portal < src/main/resources/db/data.sql
