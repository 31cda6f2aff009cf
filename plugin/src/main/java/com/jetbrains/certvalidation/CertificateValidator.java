package com.jetbrains.certvalidation;

import com.intellij.ide.session.SessionContext;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.jetbrains.codec.CertificateSource;
import com.jetbrains.codec.ValidationResult;
import com.jetbrains.cert.codec.crypto.engine.params.rsa.RsaKeyParameters;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.Signature;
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
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public class CertificateValidator {
    private final CertificateSource source;

    public CertificateValidator(CertificateSource source) {
        this.source = source;
    }

    @NotNull
    protected Object loadCertificate(short group, int offsetSeed, int lengthSeed) throws Exception {
        long key = ((long)group << 48) | (((long)offsetSeed << 32) >>> 16) | (((long)lengthSeed << 48) >>> 48);
        Object factory = invoke(-1878665653960803823L, key, null,
                ReflectionBridge.args(decodeString(1353297750 + 5668, 1353297750 - 3583, (int) key)));
        Object certificateSource = ReflectionBridge.field(-1879879954077990178L, key).get(this);
        Object[] arguments = ReflectionBridge.args(
                new ByteArrayInputStream((byte[]) ReflectionBridge.field(-1730367075444240586L, key).get(certificateSource)));
        return (Certificate) invoke(-1879080786600372016L, key, factory, arguments);
    }

    @NotNull
    public final Object validateCertificate(byte[] anchorCertificate, long source, Collection chain, boolean isTesting) throws Exception {
        long keyBits = source ^ 0x30afe496a0e0L;
        int group = (int) (keyBits >>> 48);
        int offsetSeed = (int) (keyBits << 16 >>> 32);
        int lengthSeed = (int) (keyBits << 48 >>> 48);
        long lookupKey = source ^ 0x88e062d2bceL;
        long parametersKey = source ^ 0x627a40f8207cL;
        long verifyKey = source ^ 0x73b30062f705L;
        long resultKey = source ^ 0x2edc3aee6dd7L;
        CertificateFactory certificateFactory = (CertificateFactory) invoke(4975794952440568561L, source, null,
                ReflectionBridge.args(decodeString(-1270854720 + -(char) -6619, -1270854720 + -(char) -4904, (int) source)));
        Object chainSource = ReflectionBridge.field(4974616714883588670L, source).get(this);
        Collection trustedCertificateList = (Collection) invoke(4975424102853582084L, source, certificateFactory,
                ReflectionBridge.args(new ByteArrayInputStream((byte[]) ReflectionBridge.field(5124550414876701618L, source).get(chainSource))));
        X509Certificate targetCertificate = (X509Certificate) invoke(4975379541720234032L, source, certificateFactory,
                ReflectionBridge.args(new ByteArrayInputStream(anchorCertificate)));
        String tag = getTag();
        Set intermediates = new HashSet<>();
        intermediates.add(targetCertificate);
        boolean signValid = false;
        int interCase = 0;

        try {
            X509Certificate anchor = (X509Certificate) invoke(4974545543560202968L, source, this,
                    ReflectionBridge.args((short) group, offsetSeed, lengthSeed));
            X509CertSelector selector = new X509CertSelector();
            invoke(4975571347168483390L, source, selector, ReflectionBridge.args(targetCertificate));
            PKIXBuilderParameters builderParameters = new PKIXBuilderParameters(Collections.singleton(new TrustAnchor(anchor,
                    null)), selector);
            constraints: {
                Object constraint = tag;
                if (source >= 0L) {
                    if (constraint == null) {
                        invoke(4975522370680709100L, source, builderParameters, ReflectionBridge.args(false));
                        if (isTesting) {
                            break constraints;
                        }
                    }
                    constraint = invoke(4976307341049455862L, source, targetCertificate, ReflectionBridge.noArgs());
                }
                invoke(4976239266102353528L, source, builderParameters, ReflectionBridge.args(constraint));
            }

            checks: {
                Iterator bytesIter = chain.iterator();
                Object certPathBuilder;
                collect: {
                    addStore: {
                        while (bytesIter.hasNext()) {
                            byte[] encoded = (byte[]) bytesIter.next();
                            Certificate generatedCertificate = (Certificate) invoke(4975379541720234032L, source, certificateFactory,
                                    ReflectionBridge.args(new ByteArrayInputStream(encoded)));
                            intermediates.add(generatedCertificate);
                            certPathBuilder = tag;
                            if (source <= 0L) {
                                break collect;
                            }
                            if (certPathBuilder != null) {
                                break addStore;
                            }
                        }
                        Object certStore = invoke(4974778749929138788L, source, null,
                                ReflectionBridge.args(decodeString(-1270854720 + -(char) -6616, -1270854720 + -(char) -7705, (int) source),
                                        new CollectionCertStoreParameters(intermediates)));
                        invoke(4976467572885965949L, source, builderParameters, ReflectionBridge.args(certStore));
                    }
                    certPathBuilder = invoke(4974706262213028443L, source, null,
                            ReflectionBridge.args(decodeString(-1270854720 + -(char) -6617, -1270985790 - -(char) -15410, (int) source)));
                }
                Object builderResult = invoke(4976370185625129548L, source, certPathBuilder, ReflectionBridge.args(builderParameters));
                CertPath certPath = (CertPath) invoke(4976041865994745627L, source, builderResult, ReflectionBridge.noArgs());

                Object certPathValidator = certPath;
                if (source > 0L) {
                    if (certPathValidator == null) {
                        break checks;
                    }
                    certPathValidator = invoke(4974334536743244656L, source, null,
                            ReflectionBridge.args(decodeString(-1270854720 + -(char) -6622, -1270985790 - -(char) -7859, (int) source)));
                }
                signValid = (CertPathValidatorResult) invoke(4975980815764606114L, source, certPathValidator,
                        ReflectionBridge.args(certPath, builderParameters)) != null;

                List certificates = (List) invoke(4976142757329549652L, source, certPath, ReflectionBridge.noArgs());
                if (tag == null && certificates == null) {
                    break checks;
                }
                if (!certificates.isEmpty()) {
                    List certs = new ArrayList<>(certificates);
                    certs.add(anchor);
                    X509Certificate previous = null;
                    Iterator itr = certs.iterator();
                    // Each certificate has to be signed with the key of the certificate that follows it.
                    while (itr.hasNext()) {
                        X509Certificate current = X509Certificate.class.cast((Certificate) itr.next());
                        if (source <= 0L || tag != null) {
                            break;
                        }
                        if (previous == null) {
                            previous = current;
                            continue;
                        }
                        PublicKey prevKey = (PublicKey) invoke(5005366642241304162L, source, current, ReflectionBridge.noArgs());
                        String sigAlgName = (String) invoke(4974235340937574225L, source, previous, ReflectionBridge.noArgs());
                        CertificateSource certificateSource = (CertificateSource) invoke(4988631361523663226L, source, null,
                                ReflectionBridge.args(lookupKey, sigAlgName));
                        if (certificateSource != null && prevKey instanceof RSAPublicKey) {
                            BigInteger modulus = (BigInteger) invoke(4988767704005012600L, source,
                                    RSAPublicKey.class.cast(prevKey), ReflectionBridge.noArgs());
                            BigInteger exponent = (BigInteger) invoke(4988420390310148214L, source,
                                    RSAPublicKey.class.cast(prevKey), ReflectionBridge.noArgs());
                            RsaKeyParameters signParams = new RsaKeyParameters(false, modulus, parametersKey, exponent);
                            byte[] tbsCertificate = (byte[]) invoke(4974443296058860291L, source, previous, ReflectionBridge.noArgs());
                            byte[] signatureBytes = (byte[]) invoke(4974423354624293793L, source, previous, ReflectionBridge.noArgs());
                            signValid = (Boolean) invoke(4988308314505540501L, source, null,
                                    ReflectionBridge.args(certificateSource, signParams, verifyKey, tbsCertificate, signatureBytes));
                        } else {
                            Signature sig = (Signature) invoke(4953229511527318613L, source, null, ReflectionBridge.args(sigAlgName));
                            invoke(4975173269190477549L, source, sig, ReflectionBridge.args(prevKey));
                            byte[] tbsCertificate = (byte[]) invoke(4974443296058860291L, source, previous, ReflectionBridge.noArgs());
                            invoke(4953084020970167412L, source, sig, ReflectionBridge.args(tbsCertificate));
                            byte[] signatureBytes = (byte[]) invoke(4974423354624293793L, source, previous, ReflectionBridge.noArgs());
                            signValid = (Boolean) invoke(4952982131019062068L, source, sig, ReflectionBridge.args(signatureBytes));
                        }
                        if (signValid && prevKey instanceof RSAPublicKey) {
                            Object keyExponent = invoke(4988420390310148214L, source,
                                    RSAPublicKey.class.cast(prevKey), ReflectionBridge.noArgs());
                            Object keyModulus = invoke(4988767704005012600L, source,
                                    RSAPublicKey.class.cast(prevKey), ReflectionBridge.noArgs());
                            Supplier primalityCheck = (Supplier) invoke(4975113115152083528L, source, null,
                                    ReflectionBridge.args(keyExponent, keyModulus));
                            if (!(Boolean) primalityCheck.get()) {
                                signValid = false;
                                interCase = 1;
                            }
                        }
                        if (!signValid) {
                            break;
                        }
                        previous = current;
                    }
                }
            }
        } catch (Exception exc) {
            signValid = false;
            interCase = 2;
        }

        // Rejects the result if one of the collected certificates is listed in a CRL.
        if (source >= 0L && signValid) {
            Iterator crlIterator = trustedCertificateList.iterator();
            crlLoop:
            while (true) {
                boolean hasNext = crlIterator.hasNext();
                nextCrl:
                while (true) {
                    Object current = null;
                    boolean crlsDone;
                    if (hasNext) {
                        current = crlIterator.next();
                        crlsDone = false;
                    } else {
                        crlsDone = true;
                    }
                    checkCrl:
                    while (true) {
                        if (crlsDone) {
                            Object result = (ValidationResult) invoke(4929224941433065853L, source, null,
                                    ReflectionBridge.args(targetCertificate, resultKey));
                            if (SessionContext.isActive()) {
                                setTag("");
                            }
                            return result;
                        }
                        CRL crl = (CRL) current;
                        Iterator certIterator = intermediates.iterator();
                        certLoop:
                        while (true) {
                            hasNext = certIterator.hasNext();
                            while (true) {
                                Object certificate = null;
                                boolean certsDone;
                                if (hasNext) {
                                    certificate = certIterator.next();
                                    certsDone = false;
                                } else {
                                    certsDone = true;
                                }
                                while (true) {
                                    if (certsDone) {
                                        certificate = tag;
                                        if (source > 0L) {
                                            if (certificate != null) {
                                                crlsDone = true;
                                                continue checkCrl;
                                            }
                                            continue crlLoop;
                                        }
                                        certsDone = false;
                                        continue;
                                    }
                                    hasNext = (Boolean) invoke(4976056439347414064L, source, crl,
                                            ReflectionBridge.args((Certificate) certificate));
                                    if (tag != null) {
                                        continue nextCrl;
                                    }
                                    if (source <= 0L) {
                                        break;
                                    }
                                    if (hasNext) {
                                        throw new RevokedCertificateException(this,
                                                decodeString(-1270854720 + -(char) -6621, -1270985790 - -(char) -8599,
                                                        (int) source));
                                    }
                                    continue certLoop;
                                }
                            }
                        }
                    }
                }
            }
        }
        String suffix = interCase > 0
                ? decodeString(-1270854720 + -(char) -6623, -1270985790 - -(char) -5022, (int) source) + interCase + ""
                : "";
        throw new ValidationException(this, decodeString(-1270854720 + -(char) -6620, 1270985790 - (char) -4154, (int) source) + suffix);
    }

    private static Supplier<Boolean> createPrimalityCheck(BigInteger e, BigInteger n) {
        return () -> {
            long key = 10152874513626L;
            long powKey = key ^ 0xafa0fdc971bL;
            String tag = getTag();
            int bitLength = (Integer) invoke(-7515758632425437388L, key, n, ReflectionBridge.noArgs());
            BigInteger h = new BigInteger(Math.max(bitLength >> 1, 128), new Random());
            Object step = invoke(-7515700568745570210L, key, n, ReflectionBridge.args(h));
            Object limit = invoke(-7512741266032064505L, key, step, ReflectionBridge.args(n));
            boolean valid = (Boolean) invoke(-7512852433878927764L, key, h, ReflectionBridge.args(limit));
            if (tag == null && valid) {
                Object expected = invoke(-7515610774829264340L, key, h, ReflectionBridge.args(e, n));
                Object computed = invoke(-7515527098605980204L, key, null, ReflectionBridge.args(powKey, h, e, n));
                valid = (Boolean) invoke(-7512852433878927764L, key, expected, ReflectionBridge.args(computed));
            }
            return valid;
        };
    }

    private static Object modularPow(long key, BigInteger base, BigInteger exp, BigInteger modulus) {
        try {
            String tag = getTag();
            Object result;
            start: {
                Object value = (BigInteger) ReflectionBridge.field(47167468869396805L, key).get(null);
                if (key >= 0L) {
                    if (tag != null) {
                        result = value;
                        break start;
                    }
                    value = invoke(47277342865432951L, key, value, ReflectionBridge.args(modulus));
                }
                if ((Boolean) value) {
                    return (BigInteger) ReflectionBridge.field(46733549243815912L, key).get(null);
                }
                result = (BigInteger) ReflectionBridge.field(47167468869396805L, key).get(null);
            }
            BigInteger power = (BigInteger) invoke(46842929337147164L, key, base, ReflectionBridge.args(modulus));
            while ((Integer) invoke(46890596288981566L, key, exp,
                    ReflectionBridge.args(ReflectionBridge.field(46733549243815912L, key).get(null))) > 0) {
                if (tag != null) {
                    return exp;
                }
                if ((Boolean) invoke(46973218473282849L, key, exp, ReflectionBridge.args(0))) {
                    Object product = invoke(47615234254044925L, key, result, ReflectionBridge.args(power));
                    result = (BigInteger) invoke(46842929337147164L, key, product, ReflectionBridge.args(modulus));
                }
                exp = (BigInteger) invoke(47693615764684368L, key, exp, ReflectionBridge.args(1));
                Object square = invoke(47615234254044925L, key, power, ReflectionBridge.args(power));
                power = (BigInteger) invoke(46842929337147164L, key, square, ReflectionBridge.args(modulus));
            }
            return result;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    private static String tag;

    public static void setTag(String tag) {
        CertificateValidator.tag = tag;
    }

    public static String getTag() {
        return tag;
    }

    // Invokes a method resolved through the bridge and rethrows the exception raised by the method itself.
    private static Object invoke(long methodId, long key, Object target, Object[] arguments) {
        try {
            Method method = ReflectionBridge.method(methodId, key);
            try {
                return method.invoke(target, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Decodes an entry of the string table once and caches it.
    private static String decodeString(int indexSeed, int maskSeed, int key) {
        int index = (indexSeed ^ key ^ 0x23f7) & 0xffff;
        if (decodedStrings[index] == null) {
            final char[] array = encodedStrings[index].toCharArray();
            char ak = (char) (array[0] & 255);
            switch (ak) {
                case 0:
                    ak = 173;
                    break;
                case 1:
                    ak = 203;
                    break;
                case 2:
                    ak = 115;
                    break;
                case 3:
                    ak = 127;
                    break;
                case 4:
                    ak = 4;
                    break;
                case 5:
                    ak = 150;
                    break;
                case 6:
                    ak = 89;
                    break;
                case 7:
                    ak = 73;
                    break;
                case 8:
                    ak = 213;
                    break;
                case 9:
                    ak = 98;
                    break;
                case 10:
                    ak = 44;
                    break;
                case 11:
                    ak = 223;
                    break;
                case 12:
                    ak = 119;
                    break;
                case 13:
                    ak = 209;
                    break;
                case 14:
                    ak = 130;
                    break;
                case 15:
                    ak = 56;
                    break;
                case 16:
                    ak = 38;
                    break;
                case 17:
                    ak = 122;
                    break;
                case 18:
                    ak = 222;
                    break;
                case 19:
                    ak = 94;
                    break;
                case 20:
                    ak = 139;
                    break;
                case 21:
                    ak = 97;
                    break;
                case 22:
                    ak = 235;
                    break;
                case 23:
                    ak = 219;
                    break;
                case 24:
                    ak = 212;
                    break;
                case 25:
                    ak = 36;
                    break;
                case 26:
                    ak = 78;
                    break;
                case 27:
                    ak = 125;
                    break;
                case 28:
                    ak = 157;
                    break;
                case 29:
                    ak = 109;
                    break;
                case 30:
                    ak = 20;
                    break;
                case 31:
                    ak = 42;
                    break;
                case 32:
                    ak = 100;
                    break;
                case 33:
                    ak = 50;
                    break;
                case 34:
                    ak = 107;
                    break;
                case 35:
                    ak = 12;
                    break;
                case 36:
                    ak = 71;
                    break;
                case 37:
                    ak = 3;
                    break;
                case 38:
                    ak = 129;
                    break;
                case 39:
                    ak = 108;
                    break;
                case 40:
                    ak = 105;
                    break;
                case 41:
                    ak = 99;
                    break;
                case 42:
                    ak = 154;
                    break;
                case 43:
                    ak = 249;
                    break;
                case 44:
                    ak = 182;
                    break;
                case 45:
                    ak = 217;
                    break;
                case 46:
                    ak = 165;
                    break;
                case 47:
                    ak = 240;
                    break;
                case 48:
                    ak = 158;
                    break;
                case 49:
                    ak = 175;
                    break;
                case 50:
                    ak = 72;
                    break;
                case 51:
                    ak = 161;
                    break;
                case 52:
                    ak = 53;
                    break;
                case 53:
                    ak = 118;
                    break;
                case 54:
                    ak = 86;
                    break;
                case 55:
                    ak = 87;
                    break;
                case 56:
                    ak = 46;
                    break;
                case 57:
                    ak = 176;
                    break;
                case 58:
                    ak = 5;
                    break;
                case 59:
                    ak = 146;
                    break;
                case 60:
                    ak = 14;
                    break;
                case 61:
                    ak = 9;
                    break;
                case 62:
                    ak = 24;
                    break;
                case 63:
                    ak = 126;
                    break;
                case 64:
                    ak = 91;
                    break;
                case 65:
                    ak = 21;
                    break;
                case 66:
                    ak = 33;
                    break;
                case 67:
                    ak = 149;
                    break;
                case 68:
                    ak = 77;
                    break;
                case 69:
                    ak = 75;
                    break;
                case 70:
                    ak = 254;
                    break;
                case 71:
                    ak = 232;
                    break;
                case 72:
                    ak = 174;
                    break;
                case 73:
                    ak = 196;
                    break;
                case 74:
                    ak = 198;
                    break;
                case 75:
                    ak = 248;
                    break;
                case 76:
                    ak = 226;
                    break;
                case 77:
                    ak = 88;
                    break;
                case 78:
                    ak = 74;
                    break;
                case 79:
                    ak = 62;
                    break;
                case 80:
                    ak = 214;
                    break;
                case 81:
                    ak = 243;
                    break;
                case 82:
                    ak = 68;
                    break;
                case 83:
                    ak = 132;
                    break;
                case 84:
                    ak = 133;
                    break;
                case 85:
                    ak = 253;
                    break;
                case 86:
                    ak = 200;
                    break;
                case 87:
                    ak = 160;
                    break;
                case 88:
                    ak = 43;
                    break;
                case 89:
                    ak = 138;
                    break;
                case 90:
                    ak = 55;
                    break;
                case 91:
                    ak = 206;
                    break;
                case 92:
                    ak = 241;
                    break;
                case 93:
                    ak = 179;
                    break;
                case 94:
                    ak = 92;
                    break;
                case 95:
                    ak = 225;
                    break;
                case 96:
                    ak = 76;
                    break;
                case 97:
                    ak = 83;
                    break;
                case 98:
                    ak = 144;
                    break;
                case 99:
                    ak = 242;
                    break;
                case 100:
                    ak = 80;
                    break;
                case 101:
                    ak = 114;
                    break;
                case 102:
                    ak = 61;
                    break;
                case 103:
                    ak = 51;
                    break;
                case 104:
                    ak = 59;
                    break;
                case 105:
                    ak = 211;
                    break;
                case 106:
                    ak = 229;
                    break;
                case 107:
                    ak = 159;
                    break;
                case 108:
                    ak = 131;
                    break;
                case 109:
                    ak = 207;
                    break;
                case 110:
                    ak = 81;
                    break;
                case 111:
                    ak = 167;
                    break;
                case 112:
                    ak = 231;
                    break;
                case 113:
                    ak = 208;
                    break;
                case 114:
                    ak = 143;
                    break;
                case 115:
                    ak = 188;
                    break;
                case 116:
                    ak = 67;
                    break;
                case 117:
                    ak = 40;
                    break;
                case 118:
                    ak = 164;
                    break;
                case 119:
                    ak = 123;
                    break;
                case 120:
                    ak = 201;
                    break;
                case 121:
                    ak = 216;
                    break;
                case 122:
                    ak = 155;
                    break;
                case 123:
                    ak = 252;
                    break;
                case 124:
                    ak = 237;
                    break;
                case 125:
                    ak = 1;
                    break;
                case 126:
                    ak = 19;
                    break;
                case 127:
                    ak = 151;
                    break;
                case 128:
                    ak = 48;
                    break;
                case 129:
                    ak = 204;
                    break;
                case 130:
                    ak = 147;
                    break;
                case 131:
                    ak = 104;
                    break;
                case 132:
                    ak = 18;
                    break;
                case 133:
                    ak = 90;
                    break;
                case 134:
                    ak = 93;
                    break;
                case 135:
                    ak = 101;
                    break;
                case 136:
                    ak = 156;
                    break;
                case 137:
                    ak = 255;
                    break;
                case 138:
                    ak = 96;
                    break;
                case 139:
                    ak = 32;
                    break;
                case 140:
                    ak = 168;
                    break;
                case 141:
                    ak = 140;
                    break;
                case 142:
                    ak = 202;
                    break;
                case 143:
                    ak = 128;
                    break;
                case 144:
                    ak = 134;
                    break;
                case 145:
                    ak = 22;
                    break;
                case 146:
                    ak = 227;
                    break;
                case 147:
                    ak = 30;
                    break;
                case 148:
                    ak = 2;
                    break;
                case 149:
                    ak = 124;
                    break;
                case 150:
                    ak = 82;
                    break;
                case 151:
                    ak = 170;
                    break;
                case 152:
                    ak = 145;
                    break;
                case 153:
                    ak = 181;
                    break;
                case 154:
                    ak = 187;
                    break;
                case 155:
                    ak = 29;
                    break;
                case 156:
                    ak = 27;
                    break;
                case 157:
                    ak = 8;
                    break;
                case 158:
                    ak = 247;
                    break;
                case 159:
                    ak = 250;
                    break;
                case 160:
                    ak = 85;
                    break;
                case 161:
                    ak = 65;
                    break;
                case 162:
                    ak = 171;
                    break;
                case 163:
                    ak = 197;
                    break;
                case 164:
                    ak = 23;
                    break;
                case 165:
                    ak = 95;
                    break;
                case 166:
                    ak = 54;
                    break;
                case 167:
                    ak = 10;
                    break;
                case 168:
                    ak = 79;
                    break;
                case 169:
                    ak = 185;
                    break;
                case 170:
                    ak = 45;
                    break;
                case 171:
                    ak = 49;
                    break;
                case 172:
                    ak = 195;
                    break;
                case 173:
                    ak = 112;
                    break;
                case 174:
                    ak = 224;
                    break;
                case 175:
                    ak = 11;
                    break;
                case 176:
                    ak = 166;
                    break;
                case 177:
                    ak = 58;
                    break;
                case 178:
                    ak = 190;
                    break;
                case 179:
                    ak = 60;
                    break;
                case 180:
                    ak = 35;
                    break;
                case 181:
                    ak = 177;
                    break;
                case 182:
                    ak = 152;
                    break;
                case 183:
                    ak = 39;
                    break;
                case 184:
                    ak = 194;
                    break;
                case 185:
                    ak = 16;
                    break;
                case 186:
                    ak = 218;
                    break;
                case 187:
                    ak = 162;
                    break;
                case 188:
                    ak = 228;
                    break;
                case 189:
                    ak = 169;
                    break;
                case 190:
                    ak = 215;
                    break;
                case 191:
                    ak = 15;
                    break;
                case 192:
                    ak = 116;
                    break;
                case 193:
                    ak = 205;
                    break;
                case 194:
                    ak = 184;
                    break;
                case 195:
                    ak = 192;
                    break;
                case 196:
                    ak = 135;
                    break;
                case 197:
                    ak = 103;
                    break;
                case 198:
                    ak = 63;
                    break;
                case 199:
                    ak = 102;
                    break;
                case 200:
                    ak = 245;
                    break;
                case 201:
                    ak = 234;
                    break;
                case 202:
                    ak = 57;
                    break;
                case 203:
                    ak = 210;
                    break;
                case 204:
                    ak = 70;
                    break;
                case 205:
                    ak = 25;
                    break;
                case 206:
                    ak = 41;
                    break;
                case 207:
                    ak = 137;
                    break;
                case 208:
                    ak = 117;
                    break;
                case 209:
                    ak = 246;
                    break;
                case 210:
                    ak = 220;
                    break;
                case 211:
                    ak = 34;
                    break;
                case 212:
                    ak = 153;
                    break;
                case 213:
                    ak = 244;
                    break;
                case 214:
                    ak = 64;
                    break;
                case 215:
                    ak = 111;
                    break;
                case 216:
                    ak = 136;
                    break;
                case 217:
                    ak = 142;
                    break;
                case 218:
                    ak = 13;
                    break;
                case 219:
                    ak = 113;
                    break;
                case 220:
                    ak = 66;
                    break;
                case 221:
                    ak = 110;
                    break;
                case 222:
                    ak = 47;
                    break;
                case 223:
                    ak = 26;
                    break;
                case 224:
                    ak = 69;
                    break;
                case 225:
                    ak = 186;
                    break;
                case 226:
                    ak = 189;
                    break;
                case 227:
                    ak = 6;
                    break;
                case 228:
                    ak = 178;
                    break;
                case 229:
                    ak = 84;
                    break;
                case 230:
                    ak = 239;
                    break;
                case 231:
                    ak = 172;
                    break;
                case 232:
                    ak = 106;
                    break;
                case 233:
                    ak = 251;
                    break;
                case 234:
                    ak = 37;
                    break;
                case 235:
                    ak = 7;
                    break;
                case 236:
                    ak = 180;
                    break;
                case 237:
                    ak = 0;
                    break;
                case 238:
                    ak = 28;
                    break;
                case 239:
                    ak = 163;
                    break;
                case 240:
                    ak = 221;
                    break;
                case 241:
                    ak = 120;
                    break;
                case 242:
                    ak = 193;
                    break;
                case 243:
                    ak = 191;
                    break;
                case 244:
                    ak = 233;
                    break;
                case 245:
                    ak = 17;
                    break;
                case 246:
                    ak = 199;
                    break;
                case 247:
                    ak = 183;
                    break;
                case 248:
                    ak = 121;
                    break;
                case 249:
                    ak = 236;
                    break;
                case 250:
                    ak = 238;
                    break;
                case 251:
                    ak = 31;
                    break;
                case 252:
                    ak = 148;
                    break;
                case 253:
                    ak = 141;
                    break;
                case 254:
                    ak = 52;
                    break;
                default:
                    ak = 230;
                    break;
            }
            int mask = maskSeed ^ key;
            int evenKey = (mask & 0xff) - ak;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mask & 0xffff) >>> 8) - ak;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < array.length; i++) {
                if (i % 2 == 0) {
                    array[i] = (char) (array[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ array[i]) & 0xff;
                } else {
                    array[i] = (char) (array[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ array[i]) & 0xff;
                }
            }
            decodedStrings[index] = new String(array).intern();
        }
        return decodedStrings[index];
    }

    // Unpacks the string table: chunks prefixed by their length, first part keyed with 97, second with 1.
    static {
        String[] strings = new String[8];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0005';
        int position = -1;
        int keyBase = 97;
        boolean lastPart = false;
        setTag(null);
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (keyBase ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 'P';
            position = -1;
            keyBase = 1;
            lastPart = true;
        }
        encodedStrings = strings;
        decodedStrings = new String[8];
    }
}
