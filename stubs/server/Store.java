// The stand-in backend's memory: settings and customers seeded from the plain-text files in the
// data folder (one record a line, "#" starts a comment line), and what requests saved while it runs.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public static class Customer {
        public String id;
        public String name;
        public String phone;
        public String address;
        public String province;
        public String username;
        public String password;
        public String nationalCode;
        public String postalCode;
        public long balance;
        public String cardNumber;
    }

    private final Path dataDir;
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final Map<String, Customer> customers = new LinkedHashMap<>();

    Store(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        for (String line : lines("settings.txt")) {
            int eq = line.indexOf('=');
            settings.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
        // id|name|phone|address|province|username|password|national code|postal code|balance|card number
        for (String line : lines("customers.txt")) {
            String[] f = line.split("\\|", -1);
            Customer customer = new Customer();
            customer.id = f[0];
            customer.name = f[1];
            customer.phone = f[2];
            customer.address = f[3];
            customer.province = f[4];
            customer.username = f[5];
            customer.password = f[6];
            customer.nationalCode = f[7];
            customer.postalCode = f[8];
            customer.balance = Long.parseLong(f[9]);
            customer.cardNumber = f[10];
            customers.put(customer.id, customer);
        }
    }

    /** The records of a data file: its lines, trimmed, without blank and comment lines. */
    public List<String> lines(String file) throws IOException {
        List<String> records = new ArrayList<>();
        for (String line : Files.readAllLines(dataDir.resolve(file), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                records.add(line);
            }
        }
        return records;
    }

    public String setting(String key) {
        return settings.get(key);
    }

    public synchronized Customer customer(String id) {
        return customers.get(id);
    }

    /** Saves a new customer with the next id, a card number and the starting balance. */
    public synchronized Customer addCustomer(Customer customer) {
        long id = Long.parseLong(setting("first.customer.id"));
        for (String known : customers.keySet()) {
            id = Math.max(id, Long.parseLong(known) + 1);
        }
        customer.id = String.valueOf(id);
        String prefix = setting("card.prefix");
        customer.cardNumber = prefix + String.format("%0" + (16 - prefix.length()) + "d", id);
        customer.balance = Long.parseLong(setting("start.balance"));
        customers.put(customer.id, customer);
        return customer;
    }
}
