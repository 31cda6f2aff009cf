/*
 * Checks that a certificate chains to this instance's trust anchors and is not revoked, using the
 * JDK certificate API with Bouncy Castle path builder, validator and store SPIs; most library
 * calls go through methods and fields that ReflectionBridge resolves from numeric identifiers and
 * a key. buildValidatedPath parses a certificate factory, the stored CRLs, the target certificate
 * and the anchors, then sets validity-date handling, gathers extra chain certificates into a
 * collection store, builds and validates a path, may require a matching common name, and checks
 * revocation before returning a Flags. Any failure leaves as InvalidTokenException. Message texts
 * and the expected name come from decodeString, which decodes static table entries and caches
 * them. The value of Flags.flowState() picks between two branches at many points.
 */
package com.jetbrains.codeWithMe.certpath;

import com.intellij.platform.split.connection.property.ConnectionState;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.CRL;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidatorResult;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.provider.CertStoreCollectionSpi;
import org.bouncycastle.jce.provider.PKIXCertPathBuilderSpi;
import org.bouncycastle.jce.provider.PKIXCertPathValidatorSpi;
import org.jetbrains.annotations.NotNull;

/**
 * Needs a trusted-certificate byte collection, a CRL byte array and a name-check flag, all read by
 * reflection from the instance, plus a Bouncy Castle provider read from a static field; these are
 * read on every call to buildValidatedPath.
 */
public class CertPathVerifier {
    private static final String stringId;
    private static final String x509Type;
    private static final String protocolHeader;
    public static final String builderAlgorithm;
    public static final String providerName;
    /**
     * Parallel tables used only by decodeString: encodedStrings holds each raw entry and
     * decodedStrings caches its decoded form at the same index, with null meaning not yet decoded.
     */
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;
  private final static String header;
  public final static String label;

    // The string table of this class is not in the code base: it stays empty and decodes nothing.
    static {
        // The two tables must have equal length, because decodeString indexes both with the same
        // computed number.
        encodedStrings = new String[0];
        decodedStrings = new String[0];
        stringId = null;
        x509Type = null;
        protocolHeader = null;
        builderAlgorithm = null;
        providerName = null;
        header = null;
        label = null;
    }

    /**
     * Parses the given certificate, builds a certificate path for it from the known trust anchors and the given
     * chain certificates, validates that path and checks the path's certificates against the known CRLs.
     */
    @NotNull
    public final Flags buildValidatedPath(byte[] certificate,
                                          Collection<byte[]> crlAndChainBytes,
                                          boolean forceTpmVerification) throws InvalidTokenException {
        // This key goes into every ReflectionBridge lookup and, narrowed to int, is the index
        // argument of every decodeString call, so changing it changes which member or string each
        // identifier resolves to.
        long key = 100827397098199L;
        // Read once; every later branch compares it with zero, so the method follows one of two
        // fixed paths for the whole call.
        int flowState = Flags.flowState();
        try {
            // The factory method is invoked with a null receiver, so it must be static; its result
            // is cast to CertificateFactory and parses the CRLs, the target and every other
            // certificate below.
            Object[] factoryArgs = ReflectionBridge.args(decodeString(-1255126320 - 13733, 1255126320 + 366, (int) key));
            Method factoryLookup = ReflectionBridge.method(700219858967172683L, key);
            CertificateFactory certificateFactory;
            try {
                certificateFactory = (CertificateFactory) factoryLookup.invoke(null, factoryArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The CRL bytes come from an instance field, not from the arguments; the parsed
            // collection is kept until the final revocation loop.
            Object[] crlArgs = ReflectionBridge.args(
                    new ByteArrayInputStream((byte[]) ReflectionBridge.field(1123088605067590624L, key).get(this)));
            Method crlReader = ReflectionBridge.method(699883927464989118L, key);
            Collection<? extends CRL> crl;
            try {
                crl = (Collection<? extends CRL>) crlReader.invoke(certificateFactory, crlArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The caller's certificate is parsed as X.509; a malformed array fails here and ends
            // up wrapped by the outer Throwable handler.
            Object[] certificateArgs = ReflectionBridge.args(new ByteArrayInputStream(certificate));
            Method certificateReader = ReflectionBridge.method(699786581215917194L, key);
            X509Certificate trustedCertificate;
            try {
                trustedCertificate = (X509Certificate) certificateReader.invoke(certificateFactory, certificateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // A HashSet drops duplicates, since Certificate.equals compares encoded forms, so the
            // same anchor listed twice yields one TrustAnchor.
            Set<Certificate> trustAnchors = new HashSet<Certificate>();
            // With a nonzero flowState every stored certificate becomes an anchor; with zero, the
            // loop stops after the first one and flips the ConnectionState toggle once.
            for (byte[] trusted : (Collection<byte[]>) ReflectionBridge.field(1123309131896363602L, key).get(this)) {
                Object[] trustedArgs = ReflectionBridge.args(new ByteArrayInputStream(trusted));
                Method trustedReader = ReflectionBridge.method(699786581215917194L, key);
                Object trustedObject;
                try {
                    trustedObject = trustedReader.invoke(certificateFactory, trustedArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                trustAnchors.add((X509Certificate) trustedObject);
                if (flowState != 0) {
                    continue;
                }
                boolean toggled = !ConnectionState.isToggled();
                ConnectionState.setToggled(toggled);
                break;
            }
            // The selector is handed to the PKIXBuilderParameters constructor as its target
            // constraints, so whatever the reflected call sets from the parsed certificate decides
            // which end certificate the builder looks for.
            X509CertSelector filteredCerts = new X509CertSelector();
            Object[] selectorArgs = ReflectionBridge.args(trustedCertificate);
            Method selectorSetter = ReflectionBridge.method(700022367129801860L, key);
            try {
                selectorSetter.invoke(filteredCerts, selectorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Anchors get no name constraints; if the anchor set is empty, this constructor throws
            // InvalidAlgorithmParameterException, which reaches the caller as
            // InvalidTokenException.
            PKIXBuilderParameters pkixParams = new PKIXBuilderParameters(trustAnchors.stream()
                    .map(trustAnchor -> new TrustAnchor((X509Certificate) trustAnchor, null))
                    .collect(Collectors.toSet()), filteredCerts);
            // Passes false to a boolean option of the parameters before the build; nothing later
            // in this method changes it.
            Object[] optionArgs = ReflectionBridge.args(false);
            Method optionSetter = ReflectionBridge.method(699929693643707222L, key);
            try {
                optionSetter.invoke(pkixParams, optionArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Chooses between a one-certificate store and a store with the extra chain
            // certificates; under a nonzero flowState every path below sets it to
            // crlAndChainBytes.isEmpty() or throws.
            boolean containsOnlySignerCert;
            if (flowState != 0 && !forceTpmVerification) {
                // validate the path at a date taken from the certificate instead of checking it against now
                Object[] validityArgs = ReflectionBridge.noArgs();
                Method validityStartGetter = ReflectionBridge.method(699562401596745804L, key);
                Object validationDate;
                try {
                    validationDate = validityStartGetter.invoke(trustedCertificate, validityArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] dateArgs = ReflectionBridge.args(validationDate);
                Method dateSetter = ReflectionBridge.method(699494292257690306L, key);
                try {
                    dateSetter.invoke(pkixParams, dateArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // No current-time check runs in this branch, so an expired certificate is not
                // rejected here; only the date set on the parameters governs validation.
                containsOnlySignerCert = crlAndChainBytes.isEmpty();
            } else {
                // Reached when forceTpmVerification is true or flowState is zero; the time is
                // taken once so the start and end checks compare against the same instant.
                Date currentDateTime = new Date();
                Object[] startArgs = ReflectionBridge.noArgs();
                Method validityStartGetter = ReflectionBridge.method(699562401596745804L, key);
                Date checkedDate;
                try {
                    checkedDate = (Date) validityStartGetter.invoke(trustedCertificate, startArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Under a nonzero flowState this checks both ends of the validity period against
                // now; for example, a start date one day ahead makes
                // currentDateTime.before(validityStart) true and throws the first error.
                if (flowState != 0) {
                    if (checkedDate != null) {
                        Object[] notYetValidArgs = ReflectionBridge.noArgs();
                        Method startGetter = ReflectionBridge.method(699562401596745804L, key);
                        Date validityStart;
                        try {
                            validityStart = (Date) startGetter.invoke(trustedCertificate, notYetValidArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (currentDateTime.before(validityStart)) {
                            throw processException(new InvalidTokenException(
                                    decodeString(-1255126320 - 13734, 1255126320 - 7428, (int) key)));
                        }
                    }
                    // Reuses checkedDate for the second reflected date getter's result, which the
                    // next condition tests for null.
                    Object[] endArgs = ReflectionBridge.noArgs();
                    Method validityEndGetter = ReflectionBridge.method(673238328439337401L, key);
                    try {
                        checkedDate = (Date) validityEndGetter.invoke(trustedCertificate, endArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                // A null from that getter skips the end check entirely and only records whether
                // extra chain certificates were given.
                if (flowState != 0 && checkedDate == null) {
                    containsOnlySignerCert = crlAndChainBytes.isEmpty();
                } else {
                    // Under a nonzero flowState the comparison becomes now against the reflected
                    // end date; under zero it compares the first getter's date against it instead.
                    if (flowState != 0) {
                        checkedDate = currentDateTime;
                    }
                    Object[] endArgs = ReflectionBridge.noArgs();
                    Method validityEndGetter = ReflectionBridge.method(673238328439337401L, key);
                    Date validityEnd;
                    try {
                        validityEnd = (Date) validityEndGetter.invoke(trustedCertificate, endArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // before is false when the two dates are equal, so a certificate whose end
                    // equals the current instant is treated as out of date under a nonzero
                    // flowState.
                    boolean before = checkedDate.before(validityEnd);
                    if (flowState == 0) {
                        containsOnlySignerCert = before;
                    } else {
                        if (!before) {
                            throw processException(new InvalidTokenException(
                                    decodeString(-1255126320 - 13739, -1255126320 - 12636, (int) key)));
                        }
                        containsOnlySignerCert = crlAndChainBytes.isEmpty();
                    }
                }
            }
            Set<Certificate> mergedCerts;
            // With a nonzero flowState and an empty chain argument, the store holds only the
            // target certificate and the chain loop is skipped.
            if (containsOnlySignerCert && flowState != 0) {
                mergedCerts = Collections.singleton((Certificate) trustedCertificate);
            } else {
                mergedCerts = new HashSet<Certificate>();
                mergedCerts.add(trustedCertificate);
                // Each extra array is parsed as a certificate; under a nonzero flowState those
                // equal to an anchor are left out, and under zero the loop stops after parsing the
                // first one without adding it.
                for (byte[] crlAndChainByte : crlAndChainBytes) {
                    Object[] chainArgs = ReflectionBridge.args(new ByteArrayInputStream(crlAndChainByte));
                    Method chainReader = ReflectionBridge.method(699786581215917194L, key);
                    Certificate crlAndChainCertificate;
                    try {
                        crlAndChainCertificate = (Certificate) chainReader.invoke(certificateFactory, chainArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    boolean contains = trustAnchors.contains(crlAndChainCertificate);
                    if (flowState != 0 && !contains) {
                        mergedCerts.add(crlAndChainCertificate);
                    }
                    if (flowState == 0) {
                        break;
                    }
                }
            }
            // The builder finds intermediate certificates only through this store, so a chain
            // certificate missing from mergedCerts cannot appear in the built path.
            CollectionCertStoreParameters collectionCertStoreParameters = new CollectionCertStoreParameters(mergedCerts);
            CertStoreCollectionSpi certStoreCollectionSpi = new CertStoreCollectionSpi(collectionCertStoreParameters);
            // Wraps the collection SPI with the static provider and a decoded type name, then
            // passes it to a method on the parameters so the builder can search it.
            Object[] certStoreArgs = ReflectionBridge.args(new CertStoreService(this, certStoreCollectionSpi,
                    (BouncyCastleProvider) ReflectionBridge.field(1123264552673224318L, key).get(null),
                    decodeString(-1255126320 - 13740, -1255126320 - -6166, (int) key), collectionCertStoreParameters));
            Method certStoreAdder = ReflectionBridge.method(699689072558407879L, key);
            try {
                certStoreAdder.invoke(pkixParams, certStoreArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The builder and validator wrap fresh Bouncy Castle SPI instances with the same
            // provider and each gets its own decoded algorithm name; both are created on every
            // call.
            PKIXCertPathBuilderSpi pkixCertPathBuilderSpi = new PKIXCertPathBuilderSpi();
            PathBuilderService certPathBuilder = new PathBuilderService(this, pkixCertPathBuilderSpi,
                    (BouncyCastleProvider) ReflectionBridge.field(1123264552673224318L, key).get(null),
                    decodeString(-1255126320 - 13737, 1255126320 - 6591, (int) key));
            PKIXCertPathValidatorSpi pkixCertPathValidatorSpi = new PKIXCertPathValidatorSpi();
            PathValidatorService certPathValidator = new PathValidatorService(this, pkixCertPathValidatorSpi,
                    (BouncyCastleProvider) ReflectionBridge.field(1123264552673224318L, key).get(null),
                    decodeString(-1255126320 - 13738, 1255126320 - 8515, (int) key));
            // Building uses the same parameters, so anchors, target selector, date and store all
            // apply; a failed build throws and is reported through the generic Throwable handler.
            Object[] buildArgs = ReflectionBridge.args(pkixParams);
            Method pathBuild = ReflectionBridge.method(699644762470784758L, key);
            Object buildResult;
            try {
                buildResult = pathBuild.invoke(certPathBuilder, buildArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] pathArgs = ReflectionBridge.noArgs();
            Method certPathGetter = ReflectionBridge.method(699270512493853601L, key);
            CertPath builtCertPath;
            try {
                builtCertPath = (CertPath) certPathGetter.invoke(buildResult, pathArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Validation runs only on a non-null path, and success means a non-null result; either
            // missing value raises the decoded path error.
            boolean validated = false;
            if (builtCertPath != null) {
                Object[] validateArgs = ReflectionBridge.args(builtCertPath, pkixParams);
                Method pathValidate = ReflectionBridge.method(699185307366555672L, key);
                CertPathValidatorResult result;
                try {
                    result = (CertPathValidatorResult) pathValidate.invoke(certPathValidator, validateArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                validated = result != null;
            }
            if (!validated) {
                throw processException(new InvalidTokenException(
                        decodeString(-1255126320 - 13743, 1255126320 + 4249, (int) key)));
            }
            // optionally require a CA certificate of the path whose common name matches the expected one
            boolean nameCheckRequired = ReflectionBridge.field(1122879967182506045L, key).getBoolean(this);
            // Under a nonzero flowState the check runs only when the instance flag is set and
            // starts unmatched; under zero it always runs and starts from the flag's value.
            if (flowState == 0 || nameCheckRequired) {
                boolean nameMatched = nameCheckRequired;
                if (flowState != 0) {
                    nameMatched = false;
                }
                Object[] certificatesArgs = ReflectionBridge.noArgs();
                Method certificatesGetter = ReflectionBridge.method(699450044680369646L, key);
                List<?> pathCertificates;
                try {
                    pathCertificates = (List<?>) certificatesGetter.invoke(builtCertPath, certificatesArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Walks every certificate of the built path, not only the target; under zero the
                // walk ends after the first certificate.
                Iterator<?> iterator = pathCertificates.iterator();
                while (iterator.hasNext()) {
                    Certificate pathCertificate = (Certificate) iterator.next();
                    // Under a nonzero flowState a non-X.509 entry is skipped; under zero it is
                    // cast directly.
                    if (flowState != 0 && !(pathCertificate instanceof X509Certificate)) {
                        continue;
                    }
                    X509Certificate pathX509 = (X509Certificate) pathCertificate;
                    Object[] keyUsageArgs = ReflectionBridge.noArgs();
                    Method keyUsageGetter = ReflectionBridge.method(672806889228071178L, key);
                    boolean[] keyUsage;
                    try {
                        keyUsage = (boolean[]) keyUsageGetter.invoke(pathX509, keyUsageArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    boolean checkKeyUsage;
                    if (flowState != 0) {
                        // Only bit 5 of the returned array qualifies a certificate; a null array
                        // counts as unset under a nonzero flowState, while the zero branch indexes
                        // it without a null check.
                        checkKeyUsage = keyUsage != null && keyUsage[5];
                    } else {
                        checkKeyUsage = keyUsage[5];
                    }
                    Object[] basicConstraintsArgs = ReflectionBridge.noArgs();
                    Method basicConstraintsGetter = ReflectionBridge.method(672756196055904871L, key);
                    int basicConstraints;
                    try {
                        // The reflected result is unboxed to int, so a null return would throw;
                        // under a nonzero flowState the name is read only when it is zero or more.
                        basicConstraints = (Integer) basicConstraintsGetter.invoke(pathX509, basicConstraintsArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (flowState != 0 && !checkKeyUsage) {
                        continue;
                    }
                    if (flowState == 0 || basicConstraints >= 0) {
                        Object[] principalArgs = ReflectionBridge.noArgs();
                        Method principalGetter = ReflectionBridge.method(706182201875257670L, key);
                        X500Principal principal;
                        try {
                            principal = (X500Principal) principalGetter.invoke(pathX509, principalArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // The principal's DER bytes are parsed by a static reflected call and
                        // turned into a Bouncy Castle X500Name so its RDNs can be queried by
                        // attribute type.
                        Object[] parseArgs = ReflectionBridge.args(principal.getEncoded());
                        Method asn1Parser = ReflectionBridge.method(672989206347588273L, key);
                        Object asn1Object;
                        try {
                            asn1Object = asn1Parser.invoke(null, parseArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] nameArgs = ReflectionBridge.args(asn1Object);
                        Method nameFactory = ReflectionBridge.method(705710055970334349L, key);
                        X500Name x500name;
                        try {
                            x500name = (X500Name) nameFactory.invoke(null, nameArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // Asks for the RDNs carrying the common-name attribute type; an empty
                        // array leaves nameMatched unchanged for this certificate.
                        Object[] rdnArgs = ReflectionBridge.args(BCStyle.CN);
                        Method rdnLookup = ReflectionBridge.method(672895520036709845L, key);
                        RDN[] rdNs;
                        try {
                            rdNs = (RDN[]) rdnLookup.invoke(x500name, rdnArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        for (RDN rdn : rdNs) {
                            Object[] typesAndValuesArgs = ReflectionBridge.noArgs();
                            Method typesAndValuesGetter = ReflectionBridge.method(672552003185673819L, key);
                            AttributeTypeAndValue[] attributeTypeAndValues;
                            try {
                                attributeTypeAndValues = (AttributeTypeAndValue[]) typesAndValuesGetter.invoke(rdn,
                                        typesAndValuesArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // Under zero the RDN loop stops after fetching the first RDN's pairs,
                            // before any value is compared.
                            if (flowState == 0) {
                                break;
                            }
                            for (AttributeTypeAndValue attributeTypeAndValue : attributeTypeAndValues) {
                                Object[] valueArgs = ReflectionBridge.noArgs();
                                Method valueGetter = ReflectionBridge.method(672509665828584115L, key);
                                ASN1Encodable asn1Encodable;
                                try {
                                    asn1Encodable = (ASN1Encodable) valueGetter.invoke(attributeTypeAndValue, valueArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                // Only string-typed values are compared, exactly and
                                // case-sensitively with String.equals; a match does not stop the
                                // loops, so the remaining pairs and certificates are still read.
                                if (asn1Encodable instanceof ASN1String) {
                                    String expectedName = decodeString(-1255126320 - 13744, -1255126320 - 9007,
                                            (int) key);
                                    ASN1String asn1String = (ASN1String) asn1Encodable;
                                    Object[] stringArgs = ReflectionBridge.noArgs();
                                    Method stringGetter = ReflectionBridge.method(672720262270670200L, key);
                                    String actualName;
                                    try {
                                        actualName = (String) stringGetter.invoke(asn1String, stringArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    if (expectedName.equals(actualName)) {
                                        nameMatched = true;
                                    }
                                }
                            }
                        }
                    }
                    if (flowState == 0) {
                        break;
                    }
                }
                // Fails if no qualifying certificate in the path had a matching common name, or
                // under zero if the flag was false.
                if (!nameMatched) {
                    throw processException(new InvalidTokenException(
                            decodeString(-1255126320 - 13741, 1255126320 - 9060, (int) key)));
                }
            }
            if (flowState != 0) {
                // Every CRL is checked against every certificate in mergedCerts, so two CRLs and
                // three certificates mean six reflected calls; the first true result throws the
                // revocation error.
                for (CRL crlEntry : crl) {
                    for (Certificate mergedCert : mergedCerts) {
                        Object[] revokedArgs = ReflectionBridge.args(mergedCert);
                        Method revocationCheck = ReflectionBridge.method(699392279606347914L, key);
                        boolean revoked;
                        try {
                            revoked = (Boolean) revocationCheck.invoke(crlEntry, revokedArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (revoked) {
                            throw processException(new InvalidTokenException(
                                    decodeString(-1255126320 - 13742, 1255126320 - 720, (int) key)));
                        }
                    }
                }
            } else {
                // Under zero the loop checks only the first element of mergedCerts and repeats
                // with the next CRL only while the previous check returned true; no outcome here
                // throws the revocation error.
                Iterator<? extends CRL> crlIterator = crl.iterator();
                boolean revoked = crlIterator.hasNext();
                while (revoked) {
                    CRL crlEntry = crlIterator.next();
                    Certificate mergedCert = mergedCerts.iterator().next();
                    Object[] revokedArgs = ReflectionBridge.args(mergedCert);
                    Method revocationCheck = ReflectionBridge.method(699392279606347914L, key);
                    try {
                        revoked = (Boolean) revocationCheck.invoke(crlEntry, revokedArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            }
            // Returns the parsed target certificate together with the validated path.
            return new Flags(trustedCertificate, builtCertPath);
        } catch (InvalidTokenException e) {
            // Rethrown unchanged so the specific decoded messages above are not wrapped again by
            // the handler below.
            throw e;
        } catch (Throwable e) {
            // Any other failure, including reflective lookup errors and unwrapped causes, becomes
            // InvalidTokenException with a decoded prefix; a null message is concatenated as the
            // text null.
            String throwableMessage = e.getMessage();
            throw new InvalidTokenException(decodeString(-1255126320 - 13715, 1255126320 - 8953, (int) key)
                    + throwableMessage, e);
        }
    }

  /**
   * Concatenates the chunks in iteration order and then appends the UTF-8 bytes of one decoded
   * string; for chunks of 3 and 2 bytes the result holds those 5 bytes followed by the suffix.
   */
  private static byte[] joinChunks(Collection<byte[]> chunks) {
    long seed = 76532032773336L;
    try {
      final ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (byte[] chunk : chunks) {
        out.write(chunk);
      }
      out.write(decodeString(10485600 + (char) -31789, 10485600 + (char) -8238, (int)seed).getBytes(StandardCharsets.UTF_8));
      return out.toByteArray();
    }
    catch (IOException e) {
      // OutputStream.write declares IOException, so it is rethrown unchecked to keep the signature
      // free of it.
      throw new RuntimeException(e);
    }
  }
  /**
   * Returns its argument unchanged, so throw processException(x) throws x itself.
   */
  private static Exception processException(final Exception e) {
    return e;
  }

  // Decodes the table entry picked by the arguments once and caches the interned result.
  private static String decodeString(int headerLength, int chunkLength, int index) {
    // XORs the first and third arguments with 8186 and keeps the low 16 bits, giving an index from
    // 0 to 65535 into both tables.
    final int labelIndex = (headerLength ^ index ^ 8186) & 0xFFFF;
    if (decodedStrings[labelIndex] == null) {
      final char[] encoded = encodedStrings[labelIndex].toCharArray();
      final int offset;
      // The low byte of the entry's first character picks an offset for the key bytes; the 255
      // values listed and the default cover all 256 possible bytes.
      switch (encoded[0] & 0xFF) {
          case 0: offset = 209; break;
          case 1: offset = 23; break;
          case 2: offset = 64; break;
          case 3: offset = 96; break;
          case 4: offset = 130; break;
          case 5: offset = 188; break;
          case 6: offset = 147; break;
          case 7: offset = 153; break;
          case 8: offset = 249; break;
          case 9: offset = 3; break;
          case 10: offset = 196; break;
          case 11: offset = 91; break;
          case 12: offset = 163; break;
          case 13: offset = 121; break;
          case 14: offset = 67; break;
          case 15: offset = 173; break;
          case 16: offset = 117; break;
          case 17: offset = 250; break;
          case 18: offset = 215; break;
          case 19: offset = 84; break;
          case 20: offset = 69; break;
          case 21: offset = 156; break;
          case 22: offset = 175; break;
          case 23: offset = 237; break;
          case 24: offset = 33; break;
          case 25: offset = 131; break;
          case 26: offset = 185; break;
          case 27: offset = 63; break;
          case 28: offset = 240; break;
          case 29: offset = 204; break;
          case 30: offset = 183; break;
          case 31: offset = 186; break;
          case 32: offset = 158; break;
          case 33: offset = 253; break;
          case 34: offset = 124; break;
          case 35: offset = 234; break;
          case 36: offset = 207; break;
          case 37: offset = 184; break;
          case 38: offset = 181; break;
          case 39: offset = 75; break;
          case 40: offset = 255; break;
          case 41: offset = 134; break;
          case 42: offset = 200; break;
          case 43: offset = 217; break;
          case 44: offset = 83; break;
          case 45: offset = 120; break;
          case 46: offset = 10; break;
          case 47: offset = 68; break;
          case 48: offset = 9; break;
          case 49: offset = 11; break;
          case 50: offset = 30; break;
          case 51: offset = 103; break;
          case 52: offset = 66; break;
          case 53: offset = 213; break;
          case 54: offset = 97; break;
          case 55: offset = 22; break;
          case 56: offset = 92; break;
          case 57: offset = 224; break;
          case 58: offset = 88; break;
          case 59: offset = 239; break;
          case 60: offset = 195; break;
          case 61: offset = 44; break;
          case 62: offset = 16; break;
          case 63: offset = 212; break;
          case 64: offset = 157; break;
          case 65: offset = 108; break;
          case 66: offset = 166; break;
          case 67: offset = 36; break;
          case 68: offset = 112; break;
          case 69: offset = 150; break;
          case 70: offset = 245; break;
          case 71: offset = 48; break;
          case 72: offset = 77; break;
          case 73: offset = 40; break;
          case 74: offset = 85; break;
          case 75: offset = 167; break;
          case 76: offset = 111; break;
          case 77: offset = 118; break;
          case 78: offset = 58; break;
          case 79: offset = 8; break;
          case 80: offset = 199; break;
          case 81: offset = 104; break;
          case 82: offset = 34; break;
          case 83: offset = 12; break;
          case 84: offset = 53; break;
          case 85: offset = 219; break;
          case 86: offset = 146; break;
          case 87: offset = 152; break;
          case 88: offset = 0; break;
          case 89: offset = 154; break;
          case 90: offset = 21; break;
          case 91: offset = 87; break;
          case 92: offset = 233; break;
          case 93: offset = 218; break;
          case 94: offset = 236; break;
          case 95: offset = 232; break;
          case 96: offset = 47; break;
          case 97: offset = 15; break;
          case 98: offset = 176; break;
          case 99: offset = 226; break;
          case 100: offset = 128; break;
          case 101: offset = 54; break;
          case 102: offset = 251; break;
          case 103: offset = 14; break;
          case 104: offset = 187; break;
          case 105: offset = 228; break;
          case 106: offset = 227; break;
          case 107: offset = 1; break;
          case 108: offset = 42; break;
          case 109: offset = 189; break;
          case 110: offset = 110; break;
          case 111: offset = 141; break;
          case 112: offset = 57; break;
          case 113: offset = 229; break;
          case 114: offset = 125; break;
          case 115: offset = 56; break;
          case 116: offset = 135; break;
          case 117: offset = 171; break;
          case 118: offset = 89; break;
          case 119: offset = 126; break;
          case 120: offset = 76; break;
          case 121: offset = 155; break;
          case 122: offset = 4; break;
          case 123: offset = 230; break;
          case 124: offset = 179; break;
          case 125: offset = 59; break;
          case 126: offset = 43; break;
          case 127: offset = 62; break;
          case 128: offset = 101; break;
          case 129: offset = 201; break;
          case 130: offset = 197; break;
          case 131: offset = 247; break;
          case 132: offset = 7; break;
          case 133: offset = 72; break;
          case 134: offset = 238; break;
          case 135: offset = 254; break;
          case 136: offset = 37; break;
          case 137: offset = 46; break;
          case 138: offset = 41; break;
          case 139: offset = 182; break;
          case 140: offset = 102; break;
          case 141: offset = 193; break;
          case 142: offset = 244; break;
          case 143: offset = 45; break;
          case 144: offset = 248; break;
          case 145: offset = 149; break;
          case 146: offset = 51; break;
          case 147: offset = 106; break;
          case 148: offset = 60; break;
          case 149: offset = 18; break;
          case 150: offset = 241; break;
          case 151: offset = 2; break;
          case 152: offset = 114; break;
          case 153: offset = 223; break;
          case 154: offset = 26; break;
          case 155: offset = 27; break;
          case 156: offset = 98; break;
          case 157: offset = 6; break;
          case 158: offset = 211; break;
          case 159: offset = 17; break;
          case 160: offset = 55; break;
          case 161: offset = 79; break;
          case 162: offset = 194; break;
          case 163: offset = 159; break;
          case 164: offset = 143; break;
          case 165: offset = 116; break;
          case 166: offset = 39; break;
          case 167: offset = 127; break;
          case 168: offset = 90; break;
          case 169: offset = 164; break;
          case 170: offset = 148; break;
          case 171: offset = 136; break;
          case 172: offset = 119; break;
          case 173: offset = 35; break;
          case 174: offset = 107; break;
          case 175: offset = 246; break;
          case 176: offset = 133; break;
          case 177: offset = 206; break;
          case 178: offset = 198; break;
          case 179: offset = 216; break;
          case 180: offset = 80; break;
          case 181: offset = 137; break;
          case 182: offset = 235; break;
          case 183: offset = 61; break;
          case 184: offset = 81; break;
          case 185: offset = 38; break;
          case 186: offset = 74; break;
          case 187: offset = 192; break;
          case 188: offset = 205; break;
          case 189: offset = 113; break;
          case 190: offset = 168; break;
          case 191: offset = 122; break;
          case 192: offset = 50; break;
          case 193: offset = 144; break;
          case 194: offset = 145; break;
          case 195: offset = 109; break;
          case 196: offset = 221; break;
          case 197: offset = 32; break;
          case 198: offset = 65; break;
          case 199: offset = 202; break;
          case 200: offset = 220; break;
          case 201: offset = 70; break;
          case 202: offset = 28; break;
          case 203: offset = 20; break;
          case 204: offset = 252; break;
          case 205: offset = 52; break;
          case 206: offset = 139; break;
          case 207: offset = 162; break;
          case 208: offset = 203; break;
          case 209: offset = 71; break;
          case 210: offset = 142; break;
          case 211: offset = 19; break;
          case 212: offset = 86; break;
          case 213: offset = 95; break;
          case 214: offset = 24; break;
          case 215: offset = 222; break;
          case 216: offset = 82; break;
          case 217: offset = 138; break;
          case 218: offset = 100; break;
          case 219: offset = 129; break;
          case 220: offset = 25; break;
          case 221: offset = 93; break;
          case 222: offset = 31; break;
          case 223: offset = 231; break;
          case 224: offset = 105; break;
          case 225: offset = 99; break;
          case 226: offset = 177; break;
          case 227: offset = 132; break;
          case 228: offset = 180; break;
          case 229: offset = 210; break;
          case 230: offset = 5; break;
          case 231: offset = 242; break;
          case 232: offset = 13; break;
          case 233: offset = 49; break;
          case 234: offset = 225; break;
          case 235: offset = 214; break;
          case 236: offset = 191; break;
          case 237: offset = 172; break;
          case 238: offset = 170; break;
          case 239: offset = 151; break;
          case 240: offset = 160; break;
          case 241: offset = 178; break;
          case 242: offset = 174; break;
          case 243: offset = 94; break;
          case 244: offset = 78; break;
          case 245: offset = 115; break;
          case 246: offset = 29; break;
          case 247: offset = 123; break;
          case 248: offset = 165; break;
          case 249: offset = 243; break;
          case 250: offset = 169; break;
          case 251: offset = 161; break;
          case 252: offset = 73; break;
          case 253: offset = 190; break;
          case 254: offset = 208; break;
          default: offset = 140; break;
      }
      // The two key bytes come from the second and third arguments XORed together; each has the
      // offset subtracted modulo 256, so a low byte of 10 with offset 23 gives 10 - 23 + 256 =
      // 243.
      final int keySeed = chunkLength ^ index;
      int xorKeyL = (keySeed & 0xFF) - offset;
      if (xorKeyL < 0) xorKeyL += 256;
      int xorKeyH = ((keySeed & 0xFFFF) >>> 8) - offset;
      if (xorKeyH < 0) xorKeyH += 256;
      // Even positions use the low key and odd positions the high key; after each character its
      // key is rotated right by 3 within 8 bits and XORed with the decoded character, so each
      // output depends on all earlier ones of the same parity.
      for (int i = 0; i < encoded.length; i++) {
        if (i % 2 == 0) {
          encoded[i] = (char)(encoded[i] ^ xorKeyL);
          // Rotation example: key 0x01 gives (0x01 >>> 3) | (0x01 << 5) = 0x20, and the 0xFF mask
          // drops bits shifted past the byte before the next character.
          xorKeyL = (((xorKeyL >>> 3) | (xorKeyL << 5)) ^ (encoded[i])) & 0xFF;
        }
        else {
          encoded[i] = (char)(encoded[i] ^ xorKeyH);
          xorKeyH = (((xorKeyH >>> 3) | (xorKeyH << 5)) ^ (encoded[i])) & 0xFF;
        }
      }
      // The decoding is done in place on a copy from toCharArray, so the stored entry is never
      // changed and the cache holds the only decoded form; interning makes repeated results share
      // one instance.
      decodedStrings[labelIndex] = new String(encoded).intern();
    }
    return decodedStrings[labelIndex];
  }
  /**
   * The unchecked cast to T lets any Throwable, checked or not, be thrown without being declared;
   * the RuntimeException return type only allows writing throw sneakyThrow(e), since the method
   * never returns normally.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable e) throws T {
    throw (T)e;
  }
}
