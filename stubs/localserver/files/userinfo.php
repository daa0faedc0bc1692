{"status":1}
