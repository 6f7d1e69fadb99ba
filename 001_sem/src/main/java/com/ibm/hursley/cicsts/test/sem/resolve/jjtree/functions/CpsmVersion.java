package com.ibm.hursley.cicsts.test.sem.resolve.jjtree.functions;

import com.ibm.hursley.cicsts.test.sem.interfaces.complex.ResolveException;
import com.ibm.hursley.cicsts.test.sem.resolve.jjtree.ASTCpsmversion;
import com.ibm.hursley.cicsts.test.sem.resolve.jjtree.ASTCpsmversionF;
import com.ibm.hursley.cicsts.test.sem.resolve.jjtree.ASTResolution;
import com.ibm.hursley.cicsts.test.sem.resolve.jjtree.ParseException;

import java.util.HashMap;

import sem.CPSMCICS;

/**
 * The reverse of CicsVersion: maps CICS numbers, CPSM numbers and codenames to a three-digit CPSM
 * version.
 */
public class CpsmVersion {

	/**
	 * The key scheme is the same as in CicsVersion, with exact matching after trim. For example,
	 * "750", "0620" and "EMERALD" all give "620". Several codenames can share a release, such as
	 * HERMES and TYCHE for "530".
	 */
	private final static HashMap<String, String>	versionmap	= new HashMap<String, String>();

	// Static initializer
	static
	{
		// Add all versions & codenames to the map
		// CPSM620 (Emerald)
		versionmap.put("EMERALD", "620");
		versionmap.put("0620", "620");
		versionmap.put("620", "620");
		versionmap.put("750", "620");
		versionmap.put("0750", "620");
		// CPSM610 (Vulcan)
		versionmap.put("VULCAN", "610");
		versionmap.put("0610", "610");
		versionmap.put("610", "610");
		versionmap.put("740", "610");
		versionmap.put("0740", "610");
		// CPSM560 (Hobson)
		versionmap.put("HOBSON", "560");
		versionmap.put("0560", "560");
		versionmap.put("560", "560");
		versionmap.put("730", "560");
		versionmap.put("0730", "560");
		// CPSM550 (Venus)
		versionmap.put("VENUS", "550");
		versionmap.put("0550", "550");
		versionmap.put("550", "550");
		versionmap.put("720", "550");
		versionmap.put("0720", "550");
		// CPSM540 (Demeter)
		versionmap.put("DEMETER", "540");
		versionmap.put("0540", "540");
		versionmap.put("540", "540");
		versionmap.put("710", "540");
		versionmap.put("0710", "540");
		// CPSM530 (Tyche/Hermes)
		versionmap.put("HERMES", "530");
		versionmap.put("TYCHE", "530");
		versionmap.put("0530", "530");
		versionmap.put("530", "530");
		versionmap.put("700", "530");
		versionmap.put("0700", "530");
		// CPSM520 (Olympia)
		versionmap.put("OLYMPIA", "520");
		versionmap.put("0520", "520");
		versionmap.put("520", "520");
		versionmap.put("690", "520");
		versionmap.put("0690", "520");
		// CPSM510 (Spartacus)
		versionmap.put("SPARTACUS", "510");
		versionmap.put("SPAR", "510");
		versionmap.put("SPARCY", "510");
		versionmap.put("0510", "510");
		versionmap.put("510", "510");
		versionmap.put("680", "510");
		versionmap.put("0680", "510");
		// CPSM420 (Pegasus)
		versionmap.put("PEGASUS", "420");
		versionmap.put("0420", "420");
		versionmap.put("420", "420");
		versionmap.put("670", "420");
		versionmap.put("0670", "420");
		// CPSM410 (Europa)
		versionmap.put("EUROPA", "410");
		versionmap.put("0410", "410");
		versionmap.put("410", "410");
		versionmap.put("660", "410");
		versionmap.put("0660", "410");
		// CPSM320 (Ceres)
		versionmap.put("CERES", "320");
		versionmap.put("0320", "320");
		versionmap.put("320", "320");
		versionmap.put("650", "320");
		versionmap.put("0650", "320");
		// CPSM310 (Apollo)
		versionmap.put("APOLLO", "310");
		versionmap.put("0310", "310");
		versionmap.put("310", "310");
		versionmap.put("0640", "310");
		versionmap.put("640", "310");
		// CPSM230 (Atlas)
		versionmap.put("ATLAS", "230");
		versionmap.put("0230", "230");
		versionmap.put("230", "230");
		versionmap.put("0630", "230");
		versionmap.put("630", "230");
	}

	/**
	 * An enumeration for a list of known CPSM versions (numerically)
	 */
	protected enum CPSMVersions
	{
		_620,
		_610,
		_560,
		_550,
		_540,
		_530,
		_520,
		_510,
		_420,
		_410,
		_320,
		_310,
		_230;
	}

	/**
	 * Gets the CPSM version from the supplied model object.
	 * 
	 * @param cpsmversion
	 *            the Cpsmversion AST
	 * @param symbolicResolver
	 *            the symbolic resolver
	 * @param modelObject
	 *            the model object to resolve from
	 * @param resolutionObjectName .
	 * @return the CPSM version
	 * @throws ResolveException
	 */
	public static String resolve(ASTCpsmversion cpsmversion, SymbolicJJTree symbolicResolver, Object modelObject, String resolutionObjectName)
			throws ResolveException
	{

		// First check if it is pre-resolved
		if (symbolicResolver.getPreResolved() != null && symbolicResolver.getPreResolved().containsKey("CPSMVERSION"))
		{
			String presym = symbolicResolver.getPreResolved().get("CPSMVERSION");
			// A null pre-resolved value gives an empty string, so this method never returns null.
			if (presym == null)
				return "";
			else
				return presym;
		}

		// Not pre-resolved so continue as normal
		String version = null;
		// Any other model object, including null, gives an empty string instead of an error.
		if (modelObject instanceof CPSMCICS)
		{
			version = ((CPSMCICS) modelObject).getCpsmversion();
		}
		else
		{
			// Ignore this kind of resolution - not a CPSM CICS object
			return "";
		}

		if (version == null)
		{
			throw new ResolveException("Unable to resolve the Cicsversion");
		}

		// Now resolve any symbolics in the version
		version = symbolicResolver.resolve(version, modelObject, false, resolutionObjectName);

		// Conversion happens after symbolic resolution, so the resolved text must be one of the
		// known keys or a ResolveException follows.
		version = convertVersion(version);

		return version;
	}

	public static String convertVersion(String version) throws ResolveException
	{
		// Null or blank input gives an empty string; any other unknown value throws.
		if (version == null)
			return "";
		version = version.trim();
		if (version.length() == 0)
			return "";
		if (versionmap.containsKey(version))
		{
			return versionmap.get(version);
		}

		throw new ResolveException("Invalid CPSM version");
	}

	public static String resolveFunction(ASTCpsmversionF node, SymbolicJJTree symbolicResolver, Object modelObject, String resolutionObjectName)
			throws ResolveException, ParseException
	{
		ASTResolution childNode = (ASTResolution) node.jjtGetChild(0);
		// The argument is resolved and then converted, so an argument resolving to "730" yields
		// "560".
		String version = Resolution.resolve(childNode, symbolicResolver, modelObject, null, resolutionObjectName);

		return convertVersion(version);
	}

}
