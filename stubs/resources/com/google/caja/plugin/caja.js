// Placeholder for Google Caja's caja.js (Caja is not served by any registry): blank, so Shindig's feature registry can load.
