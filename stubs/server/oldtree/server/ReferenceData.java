/*
 * Part of the stand-in for the app's .NET SOAP web service (see StubServer): the reference data
 * it starts with, read from the text file oldtree-reference.txt (stubs/data), and the base
 * database file (oldtreeDB.db, tables area and tree_code as OldTreeDbHelper queries them) built
 * from it with SQLite at start.
 */
package oldtree.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

final class ReferenceData {

	static final String RESOURCE = "oldtree-reference.txt";

	/** Rows of the file by section: "area", "tree_code", "banner", "app", "basedb", "register". */
	final List<String[]> areas = new ArrayList<>();
	final List<String[]> treeCodes = new ArrayList<>();
	final List<String[]> banners = new ArrayList<>();
	String[] app;
	int baseDbVersion;
	String registerArea;
	int registerRole;

	static ReferenceData load() throws IOException {
		String text;
		try (InputStream in = ReferenceData.class.getClassLoader().getResourceAsStream(RESOURCE)) {
			if (in != null) {
				text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} else {
				text = Files.readString(Paths.get("stubs", "data", RESOURCE), StandardCharsets.UTF_8);
			}
		}
		ReferenceData d = new ReferenceData();
		for (String line : text.split("\r?\n")) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			String[] rest = java.util.Arrays.copyOfRange(f, 1, f.length);
			switch (f[0]) {
			case "area": d.areas.add(rest); break;
			case "tree_code": d.treeCodes.add(rest); break;
			case "banner": d.banners.add(rest); break;
			case "app": d.app = rest; break;
			case "basedb": d.baseDbVersion = Integer.parseInt(rest[0]); break;
			case "register": d.registerArea = rest[0]; d.registerRole = Integer.parseInt(rest[1]); break;
			default: throw new IOException("unknown record in " + RESOURCE + ": " + line);
			}
		}
		return d;
	}

	String areaName(String code) {
		for (String[] a : areas) {
			if (a[0].equals(code)) {
				return a[1];
			}
		}
		return "";
	}

	/** The SQLite file the app downloads as its base database. */
	byte[] buildBaseDb() throws IOException {
		Path file = Files.createTempFile("oldtreeDB", ".db");
		try {
			Files.delete(file);
			try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + file)) {
				try (Statement st = con.createStatement()) {
					st.execute("CREATE TABLE area (code TEXT PRIMARY KEY, name TEXT NOT NULL, parent_code TEXT)");
					st.execute("CREATE TABLE tree_code (code TEXT PRIMARY KEY, name TEXT NOT NULL,"
							+ " parent_code TEXT, latin_name TEXT)");
				}
				try (PreparedStatement ps = con.prepareStatement("INSERT INTO area VALUES (?, ?, ?)")) {
					for (String[] a : areas) {
						ps.setString(1, a[0]);
						ps.setString(2, a[1]);
						ps.setString(3, areaParent(a[0]));
						ps.executeUpdate();
					}
				}
				try (PreparedStatement ps = con.prepareStatement("INSERT INTO tree_code VALUES (?, ?, ?, ?)")) {
					for (String[] t : treeCodes) {
						ps.setString(1, t[0]);
						ps.setString(2, t[1]);
						ps.setString(3, codeParent(t[0]));
						ps.setString(4, t[2]);
						ps.executeUpdate();
					}
				}
			}
			return Files.readAllBytes(file);
		} catch (SQLException e) {
			throw new IOException("building the base database failed", e);
		} finally {
			Files.deleteIfExists(file);
		}
	}

	/** 440106001001 -> 440106001 -> 440106 -> 440100 -> 440000 -> null. */
	static String areaParent(String code) {
		if (code.length() > 6) {
			return code.substring(0, code.length() - 3);
		}
		if (!code.endsWith("00")) {
			return code.substring(0, 4) + "00";
		}
		if (!code.endsWith("0000")) {
			return code.substring(0, 2) + "0000";
		}
		return null;
	}

	/** Species 002001001 -> genus 002001000 -> family 002000000 -> null. */
	static String codeParent(String code) {
		if (!code.endsWith("000")) {
			return code.substring(0, 6) + "000";
		}
		if (!code.endsWith("000000")) {
			return code.substring(0, 3) + "000000";
		}
		return null;
	}

	/** A banner image of the given colour (750 x 300 PNG). */
	static byte[] bannerImage(String colour) throws IOException {
		BufferedImage img = new BufferedImage(750, 300, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(Color.decode(colour));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
