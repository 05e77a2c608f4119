// Placeholder for Google Caja's es53-taming-frame.opt.js (Caja is not served by any registry): blank, so Shindig's feature registry can load.
